/*
 * Shows a detail screen for either the default client or an article, chosen by the "tipo" extra,
 * and fills the toolbar title and subtitle to match. With no extras, or a tipo other than
 * "cliente" or "articulo", no content view is set.
 */
package com.fenmelor.pic.views;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;

import app.prefs.Palette;
import app.views.ArticuloDetailView;
import app.views.BaseActivity;
import app.views.ClienteDetailView;

public class ListaDetalle extends BaseActivity {

    public Toolbar toolbar;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //ver cliente Default
        Cliente cliente = MyApp.getInstance().appPreferences.getClienteDefault();

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("tipo").equals("cliente")) {
                ClienteDetailView view = new ClienteDetailView(this);
                setContentView(view);
                // The toolbar is looked up only after setContentView, because the detail view
                // provides it.
                toolbar = findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                String nombreClienteDefault = cliente.nombre;
                if (nombreClienteDefault == null) nombreClienteDefault = "";
                setTitle(nombreClienteDefault);

                String direccionClienteDefault = cliente.direccion;
                if (direccionClienteDefault == null) direccionClienteDefault = "";
                toolbar.setSubtitle(direccionClienteDefault);
            } else if (bundle.getString("tipo").equals("articulo")) {
                String codArt = bundle.getString("codArt");
                String descrAr = bundle.getString("descArt");
                // The article branch needs a descArt extra, which is upper-cased for the title.
                descrAr = descrAr.toUpperCase();
                ArticuloDetailView view = new ArticuloDetailView(this, codArt);
                setContentView(view);
                toolbar = findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setTitle(descrAr);
                // The subtitle is the article code with the Palette hash prefix in front.
                toolbar.setSubtitle(Palette.hashPrefix + codArt);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
