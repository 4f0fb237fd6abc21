/*
 * Lists articles for a selected line, or for all lines, with stock, price and suggestion data. A
 * tapped row either returns its code to the caller (select-code mode) or opens a detail screen.
 * onCreate loads the client, its orders and the current order from preferences, reads the mode
 * flags from the extras and the filter settings, then calls initialLoad. Every reload goes through
 * selectLinea, which stores the line and calls loadArticulos. That method computes the per-article
 * values and passes each article to addItemRowFiltered, whose filters decide whether addItemRow
 * builds the row. Menu actions and the results of the update and line-picking screens trigger the
 * same reload path.
 */
package com.fenmelor.pic.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.Linea;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.update.UpdateActivity;
import com.fenmelor.pic.util.EntityBase;
import com.fenmelor.pic.util.FormatUtil;

import app.adapters.ProductAdapter;

import app.model.UserProfile;

import app.prefs.Palette;

import app.views.BaseActivity;

import androidx.core.view.MenuItemCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ListaArticulosSimple extends BaseActivity 
{
	public Pedido pedidoActual;
	public long operacionId;
	
	public ListView listView;
	/**
	 * -1 means no row to scroll to; it is saved and restored with the instance state.
	 */
	public int selectedIndex;
	public String lastSearch;
	/**
	 * Set on the first tap and cleared in onResume, so further taps are ignored until this screen
	 * is resumed.
	 */
	public boolean clickInProgress;
	public boolean selectCodeMode;
	public String codigoArticuloEscrito = null;
	public boolean hasSuggested;
	public boolean showSuggested = false;
	public ProductAdapter adapter;
	
	public ArrayList<UserProfile> items = null;
	public LinearLayout totalPriceLayout;
	public Cliente cliente;
	public List<Pedido> pedidos;
	
    public Toolbar toolbar;
    
    public boolean filterByStock = false;
    public boolean filterBySuggested = false;
    public boolean hideZeroPriceItems = true;
    
    public ListaArticulosSimple()
    {
    	super();
    	int palette = Palette.accentBlue;
    	
    	selectedIndex = -1;
    	selectCodeMode = false;
		showSuggested = false;
    	lastSearch = "";
    	clickInProgress = false;
    	hasSuggested = false;
    	this.codigoArticuloEscrito = null;
    	pedidoActual = null;
    	operacionId = -1;
    }
    
	@Override
	public boolean onSupportNavigateUp() 
	{
		finish();
		return true;
	}
    
	/**
	 * Empties both the backing list and the adapter before a reload, so rows never accumulate
	 * across line changes.
	 */
	public final void clearItems()
	{
		items.clear();
		adapter.clear();
		adapter.notifyDataSetChanged();
	}
	
	public final void addItemRow(String I_ProdCodigo, String I_ProdDescri, 
			String I_Disponible, String I_Unidades, String I_Bultos,
			String I_Precio, String I_AuxA, String I_AuxB, double I_Pack, 
			Boolean I_EsSugerido, String sFoto, Boolean YaEnPedido, Boolean YaEnStock, 
			long I, boolean I_EnPS, boolean I_Es_Vigente, String I_PrecioOriginal,
			String I_PrecioZero, String I_CodigoStock, String I_UnidadMinVta, String I_TopeDesc,
			String I_CodigoBarra )
	{
		// A null or empty availability, or the exact string "st:", is shown as "no disp".
		String sDisp = I_Disponible==null?"":I_Disponible;
		if (sDisp== null || sDisp.length()<1 || sDisp.equals("st:"))
			sDisp = "no disp";
		UserProfile i = new UserProfile(I_ProdCodigo, I_ProdDescri, 
				sDisp, I_Unidades, I_Bultos, I_Precio, I_AuxA, I_AuxB, I_Pack, 
				I_EsSugerido, sFoto, YaEnPedido, YaEnStock, I, I_EnPS, I_Es_Vigente,
				I_PrecioOriginal, I_PrecioZero, I_CodigoStock, I_UnidadMinVta, I_TopeDesc,I_CodigoBarra );
		// The long argument is the article's index in the line's article list, not its row
		// position, because articles skipped by the price or stock filters still advance that
		// index. For example, if article 0 is hidden, article 1 becomes row 0 with index 1.
		adapter.add(i);
	}	
	
	
	public void selectLinea(Linea linea, String query, int indexToSelect, boolean byStock)
	{
		MyApp.getInstance().appPreferences.setSelectedLinea(linea);
		lastSearch = query;
		selectedIndex = indexToSelect;
		loadArticulos(linea, query, indexToSelect, true, byStock);
	}
	
	/**
	 * selectLinea always passes clearAll as true. The return value counts the articles handed to
	 * addItemRowFiltered, which can exceed the rows actually added, because the filters there may
	 * drop some.
	 */
	public int loadArticulos(Linea linea, String query, int indexToSelect, boolean clearAll, boolean byStock)
	{
		boolean isStockVisible = MyApp.getInstance().appPreferences.isStockVisible();
		String fotoDir = MyApp.getPedidosDir()+ File.separator;
		if (clearAll)
			clearItems();
		
		
		// A null line loads every article; otherwise the query uses the line together with
		// hasSuggested and selectCodeMode.
		List<Articulo> filtered =linea == null?
				MyApp.getInstance().appPreferences.getAllArticulos() :
				MyApp.getInstance().appPreferences.getArticulosByLinea(linea, hasSuggested, selectCodeMode);
		
		// Both flags keep their value from earlier rows unless reassigned
		boolean is_suges = false;
		boolean YaEnPS = false;
		int numeroDeArticulosEnPantalla = 0;
		for(int i = 0; i<filtered.size(); i++)
		{
			Articulo a = filtered.get(i);
			String I_ProdCodigo = a.codigo;
			String I_ProdGrupo = a.grupo==null?"":a.grupo;
			String I_CodigoBarra = a.codigoBarra;
			String I_TopeDesc = a.topeDesc;
			String bultos = "";
			if(a.bultosEnStock!=null){
				bultos = bultos + (String.valueOf(a.bultosEnStock));
			}
			
			String unidades = "";
			if(a.unidadesEnStock!=null && a.unidadesEnStock != 0){
				unidades = unidades + (String.valueOf(a.unidadesEnStock));
			}
			
			String precio = "";
			String auxA = "0";
			String auxB = "0";
			

			
			double nPack = 0;
			try
			{
				// An empty, missing or unparsable pack becomes 0; for example "12" gives 12.0 and
				// "abc" gives 0.
				nPack = (a.pack == null || a.pack.length() <= 0) ? 0 : Double.parseDouble(a.pack);
			}
			catch (Exception e)
			{
				nPack = 0;
			}
			
			
			String I_UnidadMinVta = a.unidMinVta==null?"":a.unidMinVta; 
			boolean esSinStock = MyApp.getInstance().appPreferences.esArticuloFaltante(a);
			
			boolean es_vigente = MyApp.getInstance().appPreferences.isPriceLocked(a);
			
			// While the counter set through MyApp.setPendingCount is 9, as onCreate sets it in
			// select-code mode, the article's own flag is not read here.
			if (MyApp.getPendingCount() != 9) 
			{
				is_suges = a.esSugerido.equals("1");
			}
			
			if (clearAll)
			{
				String I_ProdDescri = a.descripcion;
				
				Cliente currentCliente = cliente;
				// Pricing needs a client whose list id is non-empty and has no "|". Otherwise
				// precio stays "" and no zero-price skip happens.
				String idLista = currentCliente==null?"":currentCliente.lista;
				boolean contieneBarra = idLista.contains("|");
				if (selectCodeMode && idLista.length()!=0 && !contieneBarra)
				{
					double precioListaEnteros = a.getPrecio(idLista);
					// A skipped article is not counted and gets no row, but its index is still
					// consumed.
					if (hideZeroPriceItems && precioListaEnteros<=0)
						continue;
					// The final price comes from PedidoItem.calculaPrecioFinal with this list's
					// price and the client, and is formatted as dollars for the row.
					double preFin = PedidoItem.calculaPrecioFinal("1", 0.0d, "", a, 1, cliente, precioListaEnteros);
					precio = FormatUtil.formatDollars(preFin); 
				}
				
				if (selectCodeMode)
				{
					// In select-code mode, suggested means suggested for this client. Such
					// articles are checked against all of the client's orders, and the others only
					// against the current order.
					is_suges = a.esArticuloSugeridoDelCliente(cliente);
					if (is_suges)
					{
						YaEnPS = MyApp.getInstance().appPreferences.isSuggestedInPedidos(I_ProdCodigo, pedidos);				
					}
					else
					{
						YaEnPS = MyApp.getInstance().appPreferences.isSuggestedInPedido(I_ProdCodigo, pedidoActual);				
					}
				}
				
				bultos = bultos.length()==0 && unidades.length()==0?"no disp":bultos;
				addItemRowFiltered(isStockVisible, fotoDir, is_suges, esSinStock, es_vigente, YaEnPS, bultos, unidades, "", auxA, auxB, nPack, I_UnidadMinVta,i,I_ProdCodigo, I_ProdGrupo, I_ProdDescri, precio, true, true, "", "", "", byStock, I_TopeDesc, I_CodigoBarra);
				numeroDeArticulosEnPantalla++;
			}
		}
		
		// The scroll to indexToSelect only happens outside select-code mode and when at least one
		// article passed. It is posted with a delay so that it runs after notifyDataSetChanged
		// below has refreshed the list.
		if(!selectCodeMode) {
			if(clearAll && numeroDeArticulosEnPantalla>0){				
				if(indexToSelect >= 0){
					listView.postDelayed(new Runnable()
					{						
						@Override
						public void run()
						{
							listView.requestFocusFromTouch();
							listView.setSelection(indexToSelect);
						}
					}, 200);
				}
			}
		}
		adapter.notifyDataSetChanged();
		String listaName = linea==null?"Todos": linea.name;
		setTitle("Articulos");
		toolbar.setSubtitle(listaName+" ("+adapter.getCount()+")");
		return numeroDeArticulosEnPantalla;
	}

	// Adds the row unless the stock or price-lock filters exclude it; the photo path is only set when images are shown
	public void addItemRowFiltered(boolean isStockVisible,
			String fotoDir,
			boolean I_EsSugerido,
			boolean esSinStock,
			boolean es_vigente,
			boolean yaEnPedido,
			String I_Bul,
			String I_Uni,
			String I_Pre,
			String I_Oth1,
			String I_Oth2,
			double I_Pack,
			String I_UnidadMinVta,
			
			int indexToSelect,
			String I_ProdCodigo,
			String I_ProdGrupo,
			String I_ProdDescri,
			String I_Precio,
			boolean I_EnPS,
			boolean I_EsVigente,
			String I_PrecioOriginal,
			String I_PrecioZero,
			String I_CodigoStock,
			boolean byStock,
			String topeDesc,
			String codigoBarra)
	{
		boolean hayImagen = MyApp.getInstance().appPreferences.isImageSupported();
		// The photo path needs both image support and stock visibility; otherwise both branches
		// apply the same filters with a null photo.
		if (hayImagen && isStockVisible)
		{
			// The path is the orders directory plus the article code plus ".jpg"; for code A12 it
			// ends in "A12.jpg".
			String sFoto = fotoDir + I_ProdCodigo + ".jpg";
			// byStock keeps only the rows of articles out of stock.
			// Otherwise filterByStock keeps only rows in stock and takes precedence over
			// filterBySuggested, which keeps only rows that are not price-locked. With neither
			// filter set, every row is added.
			if(byStock){
				if(esSinStock){
					// esSinStock is passed in the YaEnStock position of addItemRow.
					addItemRow(I_ProdCodigo, I_ProdDescri, I_Bul, I_Uni, I_Pre, I_Precio, I_Oth1, I_Oth2, I_Pack, I_EsSugerido, sFoto, yaEnPedido, esSinStock, indexToSelect, I_EnPS, I_EsVigente, I_PrecioOriginal, I_PrecioZero, I_CodigoStock, I_UnidadMinVta, topeDesc, codigoBarra);
				}
			}else{
				if(filterByStock || filterBySuggested){
					if(filterByStock){
						if(!esSinStock){
							addItemRow(I_ProdCodigo, I_ProdDescri, I_Bul, I_Uni, I_Pre, I_Precio, I_Oth1, I_Oth2, I_Pack, I_EsSugerido, sFoto, yaEnPedido, esSinStock, indexToSelect, I_EnPS, I_EsVigente, I_PrecioOriginal, I_PrecioZero, I_CodigoStock, I_UnidadMinVta, topeDesc, codigoBarra);
						}
					}else if(!es_vigente){
						addItemRow(I_ProdCodigo, I_ProdDescri, I_Bul, I_Uni, I_Pre, I_Precio, I_Oth1, I_Oth2, I_Pack, I_EsSugerido, sFoto, yaEnPedido, esSinStock, indexToSelect, I_EnPS, I_EsVigente, I_PrecioOriginal, I_PrecioZero, I_CodigoStock, I_UnidadMinVta, topeDesc, codigoBarra);
					}
				}else{
					addItemRow(I_ProdCodigo, I_ProdDescri, I_Bul, I_Uni, I_Pre, I_Precio, I_Oth1, I_Oth2, I_Pack, I_EsSugerido, sFoto, yaEnPedido, esSinStock, indexToSelect, I_EnPS, I_EsVigente, I_PrecioOriginal, I_PrecioZero, I_CodigoStock, I_UnidadMinVta, topeDesc, codigoBarra);
				}
			}
			
		}
		else
		{
			if(byStock){
				if(esSinStock){
					addItemRow(I_ProdCodigo, I_ProdDescri, I_Bul, I_Uni, I_Pre, I_Precio, I_Oth1, I_Oth2, I_Pack, I_EsSugerido, null, yaEnPedido, esSinStock, indexToSelect, I_EnPS, I_EsVigente, I_PrecioOriginal, I_PrecioZero, I_CodigoStock, I_UnidadMinVta, topeDesc, codigoBarra);
				}
			}else{
				if(filterByStock || filterBySuggested){
					if(filterByStock){
						if(!esSinStock){
							addItemRow(I_ProdCodigo, I_ProdDescri, I_Bul, I_Uni, I_Pre, I_Precio, I_Oth1, I_Oth2, I_Pack, I_EsSugerido, null, yaEnPedido, esSinStock, indexToSelect, I_EnPS, I_EsVigente, I_PrecioOriginal, I_PrecioZero, I_CodigoStock, I_UnidadMinVta, topeDesc, codigoBarra);
						}
					}else if(!es_vigente){
						addItemRow(I_ProdCodigo, I_ProdDescri, I_Bul, I_Uni, I_Pre, I_Precio, I_Oth1, I_Oth2, I_Pack, I_EsSugerido, null, yaEnPedido, esSinStock, indexToSelect, I_EnPS, I_EsVigente, I_PrecioOriginal, I_PrecioZero, I_CodigoStock, I_UnidadMinVta, topeDesc, codigoBarra);
					}
				}else{
					addItemRow(I_ProdCodigo, I_ProdDescri, I_Bul, I_Uni, I_Pre, I_Precio, I_Oth1, I_Oth2, I_Pack, I_EsSugerido, null, yaEnPedido, esSinStock, indexToSelect, I_EnPS, I_EsVigente, I_PrecioOriginal, I_PrecioZero, I_CodigoStock, I_UnidadMinVta, topeDesc, codigoBarra);
				}
			}
		}
	}

	/**
	 * The counter is set to 2 before the update screen starts; its result arrives under request
	 * code 2.
	 */
	public void launchUpdate()
	{
		MyApp.setPendingCount(2);
		Intent intent = new Intent(this, UpdateActivity.class);
		startActivityForResult(intent, 2);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result)
	{
		super.onActivityResult(requestCode, resultCode, result);
		if (requestCode == 2)//boton actualizar lista
		{
			// The update screen's RESULT_OK triggers the reload.
			if (resultCode == RESULT_OK)
			{
				try
				{	
					selectedIndex = -1;
					// After a full update the first line of the table becomes the selected line.
					// If the table is empty, get(0) throws, the exception is printed and the list
					// is not reloaded.
					Linea l = Linea.getAll().execute().get(0);
					MyApp.getInstance().appPreferences.setSelectedLinea(l);
					selectLinea(l, lastSearch, selectedIndex, false);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (requestCode == 3)//boton actualizar stock
		{
			if (resultCode == RESULT_OK)
			{
				try
				{
					// Stock and image updates reload the stored line and keep the previous
					// selectedIndex.
					selectLinea(MyApp.getInstance().appPreferences.getSelectedLinea(), lastSearch, selectedIndex, false);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (requestCode == 4)//boton actualizar imagenes
		{
			if (resultCode == RESULT_OK)
			{
				try 
				{
					selectLinea(MyApp.getInstance().appPreferences.getSelectedLinea(), lastSearch, selectedIndex, false);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		else if (requestCode == 10)//cambio de linea
		{
			// A line change reloads whatever result code came back, because ListaArticulos_Lineas
			// may have stored a new line in preferences.
			selectedIndex = -1;
			selectLinea(MyApp.getInstance().appPreferences.getSelectedLinea(), lastSearch, selectedIndex, false);
		}
		
		// Runs for every request code, including 1 from the detail screen.
		listView.requestFocusFromTouch();
	}

	@Override
	public void onBackPressed()
	{
		
		super.onBackPressed();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_list_view_articulos);

		long ts = System.currentTimeMillis();
		cliente = MyApp.getInstance().appPreferences.getCliente();
		pedidos = MyApp.getInstance().appPreferences.getPedidos(cliente);
		listView = (ListView) findViewById(R.id.lvCustomTema);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// The defaults apply when no extras are present; operacionId then stays -1 when the
			// current order is looked up.
			selectCodeMode = extras.getBoolean("elegircodArt", false);
			showSuggested = extras.getBoolean("mostrarSugeridos", false);
			hasSuggested = extras.getBoolean("haySugeridos", false);
			this.codigoArticuloEscrito = extras.getString("I_CodigoArticuloEscritoEnCarga","");
			operacionId = extras.getLong("operacion_id", -1);
		}
		pedidoActual = MyApp.getInstance().appPreferences.getPedidoById(operacionId);
		
		items = new ArrayList<UserProfile>();
		
		
			// The adapter is built over items, so clearItems can clear both together.
			adapter = new ProductAdapter(this,	R.layout.row_item_producto_simple, items);
	        
		
		 totalPriceLayout = (LinearLayout) findViewById(R.id.llPrecioTotalListaArticulo);	        
		totalPriceLayout.setVisibility(View.GONE);
		listView.setItemsCanFocus(true);	
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> av, View v, int i, long l)
			{
				if (clickInProgress)
					return;
				
				clickInProgress = true;
				selectedIndex = i;
				// The row's id is used as the article code for the lookup; a missing article leads
				// to empty code and description extras.
				String searchCode = adapter.getItem(i).getId();
				Articulo articuloSeleccionado = MyApp.getInstance().appPreferences.getArticuloByCodigo(searchCode);
				Linea selectedLinea = MyApp.getInstance().appPreferences.getSelectedLinea();
				
				if (selectCodeMode)
				{
					boolean pantallaSugeridos = true;
					// Unless the stored line is named "SUGERIDOS", it is replaced by the chosen
					// article's line and pantallaSugeridos is false. A null line or a null line
					// name leaves the flag true.
					if(selectedLinea!=null && selectedLinea.name!=null && !selectedLinea.name.equalsIgnoreCase("SUGERIDOS")){
						MyApp.getInstance().appPreferences.setSelectedLinea(articuloSeleccionado!=null?articuloSeleccionado.linea:null);
						pantallaSugeridos = false;
					}
					
					Intent data = new Intent();
					data.putExtra("result", searchCode);
					data.putExtra("pantallaSugeridos", pantallaSugeridos);
					setResult(Activity.RESULT_OK, data);
					finish();
				}
				else
				{
					Intent intent = new Intent(ListaArticulosSimple.this, com.fenmelor.pic.views.ListaDetalle.class);
					intent.putExtra("codArt", articuloSeleccionado!=null?articuloSeleccionado.codigo:"");
					intent.putExtra("descArt", articuloSeleccionado!=null?articuloSeleccionado.descripcion:"");
					intent.putExtra("tipo", "articulo");
					ListaArticulosSimple.this.startActivityForResult(intent, 1);
				}
			}
		});
		
		// Setting 9 here changes how loadArticulos reads the suggested flag; the update launchers
		// later overwrite the counter with 2, 11 or 12.
		if (selectCodeMode)
			MyApp.setPendingCount(9);
		else
			MyApp.setPendingCount(2);
		
		// These must be read before initialLoad, because loadArticulos and addItemRowFiltered use
		// them on the first load.
		filterByStock = MyApp.getInstance().appPreferences.isFilterByStockEnabled();
		filterBySuggested = MyApp.getInstance().appPreferences.isFilterBySuggestedEnabled();
		hideZeroPriceItems = MyApp.getInstance().appPreferences.isHideZeroPriceEnabled();
		
		initialLoad(savedInstanceState);
		long ts2 = System.currentTimeMillis();
		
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
				adapter.getFilter().filter(newText);
				return false;
			}
			
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				return false;
			}
		};
		searchView.setOnQueryTextListener(textChangeListener);          
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.mi_rubros:
			openLineas();
			return true;
		case R.id.mi_articulos_vertodos:
			showAll();
			return true;

		
		case R.id.mi_articulos_versinstock:
			showOutOfStock();
			return true;

		case R.id.mi_actualizar:
			launchUpdate();
			return true;

		case R.id.mi_actualizarStock:
			launchStockUpdate();
			return true;

		case R.id.mi_actualizarimagenes:
			launchImageUpdate();
			return true;

		// Tapping search also reloads all articles with no row selected.
		case R.id.action_search:
			selectedIndex = -1;
			selectLinea(null, lastSearch, -1, false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate has already loaded the list, so the restored index only affects
		// later reloads.
		selectedIndex = savedInstanceState.getInt("indexSelected");
		operacionId = savedInstanceState.getLong("operacion_id");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		clickInProgress = false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("indexSelected", selectedIndex);
		outState.putLong("operacion_id", operacionId);
		super.onSaveInstanceState(outState);
	}
	
	
	public void launchImageUpdate()
	{
		MyApp.setPendingCount(12);
		Intent intent = new Intent(this, UpdateActivity.class);
		startActivityForResult(intent, 4);
	}
	
	public void launchStockUpdate()
	{
		MyApp.setPendingCount(11);
		Intent intent = new Intent(this, UpdateActivity.class);
		startActivityForResult(intent, 3);		
	}
	
	/**
	 * The SUGERIDOS line is opened directly only on a fresh start (no saved state) when both
	 * suggestion flags are set. Otherwise, a code typed by the caller makes that article's line
	 * the selected line. Without suggestions, a stored SUGERIDOS line is replaced by the first
	 * line of the table.
	 */
	public void initialLoad(Bundle savedInstanceState)
	{
		if(showSuggested && hasSuggested && savedInstanceState == null){
			selectedIndex = -1;
			Linea l = Linea.getAll().findByName("SUGERIDOS");
			MyApp.getInstance().appPreferences.setSelectedLinea(l);
			selectLinea(l, lastSearch, selectedIndex, false);
		}else if(hasSuggested){
			if(this.codigoArticuloEscrito!=null && this.codigoArticuloEscrito.length()>0){
				Articulo articulo = MyApp.getInstance().appPreferences.getArticuloByCodigo(codigoArticuloEscrito);
				MyApp.getInstance().appPreferences.setSelectedLinea(articulo!=null?articulo.linea:null);
			}
			selectLinea(MyApp.getInstance().appPreferences.getSelectedLinea(), lastSearch, selectedIndex, false);
		}else{
			if(this.codigoArticuloEscrito!=null && this.codigoArticuloEscrito.length()>0){
				Articulo articulo = MyApp.getInstance().appPreferences.getArticuloByCodigo(codigoArticuloEscrito);
				MyApp.getInstance().appPreferences.setSelectedLinea(articulo!=null?articulo.linea:null);
			}
			Linea selectedLinea = MyApp.getInstance().appPreferences.getSelectedLinea();
			if(selectedLinea!=null && selectedLinea.name!=null){
				if(selectedLinea.name.equalsIgnoreCase("SUGERIDOS")){
					// An empty line table makes get(0) throw here, and nothing in this method
					// catches it.
					Linea linea = Linea.getAll().execute().get(0);
					MyApp.getInstance().appPreferences.setSelectedLinea(linea);
				}
			}
			
			selectLinea(MyApp.getInstance().appPreferences.getSelectedLinea(), lastSearch, selectedIndex, false);
		}
		if(listView!=null && adapter!=null){
			if(this.codigoArticuloEscrito!=null && this.codigoArticuloEscrito.length()>0){
				// The adapter's id for the code is used as a row position; -1 means the code was
				// not found, and then no scroll is posted.
				long selectedItemId = adapter.getItemIdByCode(codigoArticuloEscrito);
				final int position = (int) selectedItemId;
				if(position!=-1){
					this.listView.postDelayed(new Runnable()
					{						
						@Override
						public void run()
						{
							listView.requestFocusFromTouch();
							listView.setSelection(position);
						}
					}, 150);
				}
			}
		}
	}
	
	public void openLineas()
	{
		// Passes the stored line's code, or "" when none is stored; the picker's result is handled
		// under request code 10.
		Intent intent = new Intent(this, com.fenmelor.pic.views.ListaArticulos_Lineas.class);
		EntityBase linea = MyApp.getInstance().appPreferences.getSelectedLinea();
		intent.putExtra("I_Linea", linea==null?"":linea.codigo);
		startActivityForResult(intent, 10);
	}
	
	public void showAll()
	{	
		// A null line with byStock false shows every article.
		selectedIndex = -1;
		selectLinea(null, lastSearch, -1, false);
	}

	/**
	 * Passes byStock = true, which keeps only the articles out of stock.
	 */
	public void showOutOfStock()
	{
		// Resets the selection so that the reload scrolls to no row.
		selectedIndex = -1;
		selectLinea(null, lastSearch, -1, true);
	}
	
}
