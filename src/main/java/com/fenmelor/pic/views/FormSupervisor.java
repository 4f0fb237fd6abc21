/*
 * Resolves the current seller's code from the app preferences and asks for the supervisor report
 * through the shared Retrofit service. When the call returns, the HTML is loaded into the WebView.
 * Nothing is cached, so each onCreate, including after rotation, makes a new request.
 */
package com.fenmelor.pic.views;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.MyApp;

import app.network.RetrofitClient;
import app.views.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Supervisor progress page: the server's B_SupervisorDos report for the current seller, shown as
 * the HTML it returns.
 */
public class FormSupervisor extends BaseActivity {
    Toolbar toolbar;
    WebView webView;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_form_supervisor);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.avancesup));

        webView = (WebView) findViewById(R.id.webViewSupervisor);

        String vendedor = MyApp.getInstance().appPreferences.resolveVendedorCodigo();
        // The call runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so the WebView can be touched directly.
        RetrofitClient.getSharedInstance().getAxPicService().getSupervisorDos(vendedor).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit gives a null body for an unsuccessful status, so an error reply also
                // leaves the page blank.
                String html = response.body();
                // An empty answer leaves the page blank.
                if (html != null && html.length() != 0) {
                    // With a null base URL, relative links in the report resolve against
                    // about:blank.
                    webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed call is only logged; the page stays empty and no message is shown.
                Log.e("AXPEDIDOS", "Unable to load the supervisor report.");
            }
        });
    }
}
