/*
 * Shows a list of channel links: a Facebook row always, and a club website row only when the
 * preferences enable the club. Each row carries a tag string as its extra, and a tap picks
 * openFacebookPage or openClubWebsite by tag prefix. The Facebook link runs in FacebookTask,
 * guarded by the busy flag so taps made while it runs start nothing new. It opens the page in the
 * Facebook app when that package is installed and falls back to the web page otherwise.
 */
package com.fenmelor.pic.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.util.MenuBackgroundHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.adapters.RowAdapter;
import app.model.ItemRecord;
import app.views.BaseActivity;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class FormNovedades extends BaseActivity {
    /**
     * 1 while a FacebookTask runs, 0 otherwise.
     */
    public int busy = 0;
    public Toolbar toolbar;
    public ArrayList<ItemRecord> items = null;
    public ListView listView;
    public RowAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_list_view_custom_tema);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Novedades");
        listView = (ListView) findViewById(R.id.lvCustomTema);

        items = new ArrayList<ItemRecord>();
        adapter = new RowAdapter(FormNovedades.this, R.layout.row_simple_tema, items);
        listView.setItemsCanFocus(true);
        listView.setFocusable(true);
        // Rows are added through the adapter, which wraps items, before the list is bound to it.
        addChannels();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                ItemRecord ir = adapter.getItem(pos);
                String itemTag = ir.getExtra();
                // The tags matched here are the ones set in addChannels.
                if (itemTag.startsWith("Canal_Facebook")) openFacebookPage(parent.getContext());
                if (itemTag.startsWith("Club_de_los_perfeccionistas")) openClubWebsite();
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }

    /**
     * Any failure to start the browser is shown in a toast with the exception text and reported to
     * Crashlytics.
     */
    public void openClubWebsite() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://club.example/")));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error al abrir link: " + e.toString(), Toast.LENGTH_LONG).show();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void openFacebookPage(Context context) {
        // Ignores the tap while an earlier FacebookTask is still between its onPreExecute and
        // onPostExecute.
        if (busy == 0) {
            new FacebookTask().execute("");
        }
    }

    public final void addChannels() {
        int textColor = Color.parseColor("#FFFFFF");
        MenuBackgroundHelper.getMenuColorRes(getApplicationContext());
        // Text is white, and the tag strings set here are what the click handler matches.
        ItemRecord ir = new ItemRecord("Canal Facebook", null, null, "Canal_Facebook", 1L, R.mipmap.ic_facebook, false, textColor, getResources().getColor(R.color.facebook_background_color));
        adapter.add(ir);
        if (MyApp.getInstance().appPreferences.isClubEnabled()) {
            ItemRecord clubIr = new ItemRecord("Club de los perfeccionistas", null, null, "Club_de_los_perfeccionistas", 1L, -1, false, textColor, getResources().getColor(R.color.clubdelosperfeccionistas_background_color));
            adapter.add(clubIr);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public class FacebookTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            busy = 1;
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public void onPostExecute(String result) {
            busy = 0;
        }

        @Override
        public String doInBackground(String... data) {
            try {
                // getPackageInfo throws when the Facebook app is absent, which sends control to
                // the web URL below. If the web link also fails, the error is only logged.
                getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/123456789012345"))); //page Id
            } catch (Exception e) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplepage")));
                } catch (Exception e1) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }
}
