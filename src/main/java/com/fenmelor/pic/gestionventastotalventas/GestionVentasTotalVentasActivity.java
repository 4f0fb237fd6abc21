/*
 * Screen that puts SurveyProgressFragment into content_frame under the tag
 * "gestionventastotalventas" and finishes itself when the back key is pressed.
 */
package com.fenmelor.pic.gestionventastotalventas;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.fenmelor.pic.R;

import app.views.BaseActivity2;

import app.avance.SurveyProgressFragment;

@SuppressLint("NewApi")
public class GestionVentasTotalVentasActivity extends BaseActivity2 {

    @Override
    public boolean onBackKeyPressed() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestion_ventas_total_ventas);

        // Replacing the contents of content_frame leaves only this fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, SurveyProgressFragment.newInstance(),
                "gestionventastotalventas").commit();
    }
}
