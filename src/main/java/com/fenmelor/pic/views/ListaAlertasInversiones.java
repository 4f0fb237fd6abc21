/*
 * Lists the investments stored for the client currently selected in the app preferences, under a
 * toolbar that shows the client name and address. onCreate attaches an AlertAdapter to an empty
 * list of ConnectionConfig rows and reads the header text from the intent extras. It then calls
 * showHeader and loadInversiones to fill the header and the rows.
 */
package com.fenmelor.pic.views;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.Inversion;
import com.fenmelor.pic.model.MyApp;

import app.adapters.AlertAdapter;
import app.adapters.InversionItemFactory;
import app.model.ConnectionConfig;
import app.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ListaAlertasInversiones extends BaseActivity {

    public AlertAdapter adapter;
    public ArrayList<ConnectionConfig> items = null;
    public ListView alertList;
    public String clientName;
    public String clientAddress;
    public TextView titleView;
    public Toolbar toolbar;
    public Cliente cliente;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_lista_alertas);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.alertList = (ListView) findViewById(R.id.lvAlerta);
        this.titleView = (TextView) findViewById(R.id.tvNombreAlerta);

        this.items = new ArrayList<>();
        adapter = new AlertAdapter(this, R.layout.row_item_inversiones_alerta, this.items);

        this.alertList.setItemsCanFocus(true);
        this.alertList.setAdapter(adapter);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // The header text comes from the extras, but the client whose investments are listed
            // is the one selected in appPreferences. Without extras, cliente stays null and no
            // rows are loaded.
            clientName = extras.getString("nombreCliente");
            clientAddress = extras.getString("direCliente");
            extras.getString("codigoCliente");
            cliente = MyApp.getInstance().appPreferences.getSelectedCliente();
        }

        showHeader();

        loadInversiones();
    }

    public final void loadInversiones() {
        if (cliente == null) {
            return;
        }

        // i is a 1-based position passed to InversionItemFactory. It advances even when the
        // factory returns null and the row is skipped, so the positions of the rows shown can have
        // gaps.
        int i = 0;

        List<Inversion> inversions = MyApp.getInstance().appPreferences.getInversiones(cliente.codigo);

        if (inversions == null) {
            return;
        }

        for (Inversion inv : inversions) {
            i++;
            ConnectionConfig itemAlerta = InversionItemFactory.create(inv, i);

            if (itemAlerta != null) {
                adapter.add(itemAlerta);
            }
        }

        // The adapter is notified once, after all rows are added.
        adapter.notifyDataSetChanged();
    }

    public final void showHeader() {
        setTitle(clientName);
        this.toolbar.setSubtitle(clientAddress);
        this.titleView.setText("Inversiones");
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
