package com.fenmelor.pic.webviewform;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.fenmelor.pic.R;

import app.base2.PedidosWebFormFragment;

import app.views.BaseActivity2;

/**
 * Hosts the web report screen. What it shows comes from the intent extras (detalle_html and
 * reporte, url, raw_html, ...), which PedidosWebFormFragment reads from this activity's intent.
 */
@SuppressLint("NewApi")
public class WebViewFormActivity extends BaseActivity2 {

    @Override
    public boolean onBackKeyPressed() {
        // Closes this screen directly instead of going back through its fragment.
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webviewform);

        // Runs on every onCreate, so after recreation a new fragment replaces the restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, PedidosWebFormFragment.newInstance(),
                "webviewform").commit();
    }
}
