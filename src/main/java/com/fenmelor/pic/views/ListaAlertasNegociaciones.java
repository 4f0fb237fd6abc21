/*
 * Shows the negotiation entries for the client stored in app preferences, with a search box that
 * filters them. onCreate sets the toolbar titles from the intent extras, loads the client and
 * starts LoadNegociacionesTask. The task builds the adapter off the main thread through
 * createAdapter and attaches it to the list when done, showing the progress bar meanwhile. The
 * search listener filters the shared adapter field, so typing does nothing until the task has
 * assigned it.
 */
package com.fenmelor.pic.views;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;

import adapters.NegociacionAdapter;
import adapters.NegociacionFactory;

import app.model.PersonRecord;

import app.views.BaseActivity;

import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListaAlertasNegociaciones extends BaseActivity
{
	public ListView listView;
	
	public NegociacionAdapter adapter;
	
	/**
	 * Backing list for the adapter; createAdapter replaces it with a fresh list on every call.
	 */
	public ArrayList<PersonRecord> negociaciones=null;
	public ProgressBar progressBar;
	public Activity activity;
	public String clientName;
	public String clientAddress;
	public TextView titleText;
	public Cliente cliente;
	
    public Toolbar toolbar;

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	/**
	 * Returns null when no client was loaded, and onPostExecute then leaves the list empty.
	 * Otherwise it reads a map of detail-to-condition strings for the client's bonif id and price
	 * list and turns each entry into a record. The counter is 1-based and also advances when the
	 * factory returns null. For example, with three entries where the second yields null, the rows
	 * get numbers 1 and 3.
	 */
	public final NegociacionAdapter createAdapter()
	{
		negociaciones = new ArrayList<PersonRecord>();
		NegociacionAdapter adapter = new NegociacionAdapter(activity, R.layout.row_item_negociaciones_alerta, negociaciones);
		
		if (cliente == null)
			return null;
		
		String bonif = cliente.bonifId;
		String lista = cliente.lista;
		HashMap<String, String> negociaciones = MyApp.getInstance().appPreferences.getNegociaciones(bonif, lista);
		
		try {
			int cont = 0;
			// HashMap iteration order is unspecified, so the numbering does not follow any fixed
			// order of the entries.
			for (Map.Entry<String, String> entry: negociaciones.entrySet()) {
				String detail = entry.getKey();
				String condi = entry.getValue();
				PersonRecord p = NegociacionFactory.createRecord(detail, ++cont, condi);
				if (p != null)
					adapter.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return adapter;
	}
	
	/**
	 * Depends on toolbar and titleText having been found in onCreate; clientName and clientAddress
	 * stay null when no extras were passed.
	 */
	public final void updateTitles() 
	{
		setTitle(clientName);
		toolbar.setSubtitle(clientAddress);
		titleText.setText("Negociaciones");
	}
	
	public class LoadNegociacionesTask extends AsyncTask<String, Void, NegociacionAdapter>
	{
		@Override
		public NegociacionAdapter doInBackground(String... arg0)
		{
			// Assigning the field here lets the search listener in onCreateOptionsMenu filter the
			// adapter once loading finishes.
			adapter = createAdapter();
			return adapter;
		}
		
		@Override
		public void onPostExecute(NegociacionAdapter result) 
		{
			progressBar.setVisibility(View.GONE);
			
			if(result!=null){
				listView.setAdapter(result);
				result.notifyDataSetChanged();
			}
			
			super.onPostExecute(result);			
		}
		@Override
		public void onPreExecute() 
		{
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_lista_alertas);
		activity = this;
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		progressBar = (ProgressBar) findViewById(R.id.pbAlertas);
		listView = (ListView) findViewById(R.id.lvAlerta);
		titleText = (TextView) findViewById(R.id.tvNombreAlerta);
		listView.setItemsCanFocus(true);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			clientName = extras.getString("nombreCliente");
			clientAddress = extras.getString("direCliente");
			// The client code is read but not used; the client comes from preferences instead.
			extras.getString("codigoCliente");
			// Only loaded when extras exist, so without extras createAdapter returns null and the
			// list stays empty.
			cliente = MyApp.getInstance().appPreferences.getCliente();
		}
		updateTitles();
		new LoadNegociacionesTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.m_articulos, menu);
		SearchView searchView = (SearchView ) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint("Buscar...");
        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener()
        {
			@Override
			public boolean onQueryTextChange(String newText) 
			{
                // this is your adapter that will be filtered
				if(adapter!=null){
					adapter.getFilter().filter(newText);
				}
                  
				return false;
            }
			
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);
        
		// The menu layout is shared with the article list, so the actions that do not apply here
		// are hidden.
		MenuItem mRubros = (MenuItem) menu.findItem(R.id.mi_rubros);
		MenuItem mAll = (MenuItem) menu.findItem(R.id.mi_articulos_vertodos);
		MenuItem mUpdate = (MenuItem) menu.findItem(R.id.mi_actualizar);
		MenuItem mUpdateStock = (MenuItem) menu.findItem(R.id.mi_actualizarStock);
		MenuItem mUpdateImages = (MenuItem) menu.findItem(R.id.mi_actualizarimagenes);
		
		mRubros.setVisible(false);
		mAll.setVisible(false);
		mUpdate.setVisible(false);
		mUpdateStock.setVisible(false);
		mUpdateImages.setVisible(false);
		
		return true;
	}

}
