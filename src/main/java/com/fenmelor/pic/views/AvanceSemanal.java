package com.fenmelor.pic.views;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;

import app.views.BaseActivity;

/**
 * Weekly progress page of the seller, as the server renders it. The caller passes the page
 * address in the "url" extra.
 */
public class AvanceSemanal extends BaseActivity {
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
        setContentView(R.layout.a_avance_semanal);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.avancesemanal));

        webView = (WebView) findViewById(R.id.webViewAvanceSemanal);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("url")) {
            webView.loadUrl(extras.getString("url"));
        }
    }
}
