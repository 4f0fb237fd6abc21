/*
 * Screen that puts GestionVentasFragment into content_frame and closes itself when the back key is
 * pressed.
 */
package com.fenmelor.pic.gestionventas;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.fenmelor.pic.R;

import app.client.report.GestionVentasFragment;

import app.views.BaseActivity2;

@SuppressLint("NewApi")
public class GestionVentasActivity extends BaseActivity2 {

    @Override
    public boolean onBackKeyPressed() {
        // Back finishes the activity, and returning true reports the key as handled.
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestion_ventas);

        // Replacing rather than adding keeps a single fragment in the frame, under the tag
        // "gestionventas".
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, GestionVentasFragment.newInstance(),
                "gestionventas").commit();
    }
}
