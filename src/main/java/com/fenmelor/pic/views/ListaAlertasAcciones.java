/*
 * Lists the actions stored for the client currently selected in the app preferences, under a
 * toolbar that shows the client name and address. onCreate attaches an AccionesAdapter to an empty
 * list and reads the header text from the intent extras. It then calls showHeader and loadAcciones
 * to fill the header and the rows.
 */
package com.fenmelor.pic.views;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Accion;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;

import app.adapters.AccionItemFactory;
import app.adapters.AccionesAdapter;
import app.model.TextPair;
import app.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ListaAlertasAcciones extends BaseActivity {

    public AccionesAdapter adapter;

    public ArrayList<TextPair> items = null;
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

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        alertList = (ListView) findViewById(R.id.lvAlerta);
        titleView = (TextView) findViewById(R.id.tvNombreAlerta);

        items = new ArrayList<>();
        adapter = new AccionesAdapter(this, R.layout.row_item_acciones_alerta, items);

        alertList.setItemsCanFocus(true);
        alertList.setAdapter(adapter);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // The header text comes from the extras, but the client whose actions are listed is
            // the one selected in appPreferences. Without extras, cliente stays null and the list
            // stays empty.
            clientName = extras.getString("nombreCliente");
            clientAddress = extras.getString("direCliente");
            extras.getString("codigoCliente");
            cliente = MyApp.getInstance().appPreferences.getSelectedCliente();
        }

        showHeader();

        loadAcciones();
    }

    public final void loadAcciones() {
        if (cliente == null) {
            return;
        }

        // i is a 1-based position passed to the factory. It also advances for actions the factory
        // rejects, so three actions get positions 1, 2 and 3 even if the second returns null and
        // is skipped.
        int i = 0;

        List<Accion> acciones = MyApp.getInstance().appPreferences.getAcciones(cliente.codigo);

        if (acciones == null) {
            return;
        }

        for (Accion accion : acciones) {
            i++;
            TextPair itemAlerta = AccionItemFactory.create(accion, i);

            if (itemAlerta != null) {
                adapter.add(itemAlerta);
            }
        }

        // The adapter is notified once, after all rows are added.
        adapter.notifyDataSetChanged();
    }

    public final void showHeader() {
        setTitle(clientName);
        toolbar.setSubtitle(clientAddress);
        titleView.setText("Acciones");
    }
    
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

}
