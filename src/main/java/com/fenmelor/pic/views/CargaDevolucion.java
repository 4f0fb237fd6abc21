/*
 * Android screen for entering items, each with a reason code and a remito number, into a Pedido
 * loaded or created through pedidoController, and for editing one existing item. Typing in the
 * code, quantity and discount fields is debounced by DebouncedTextWatcher, which looks up the
 * article or recomputes the price preview shown by mostrarArticuloEnPantalla. Both buttons run
 * registrarItemPedido and save the order. The finish button and back navigation then return the
 * order id to the caller. When billing control is on, quantities are checked against billed totals
 * parsed from a JSON extra. The lifecycle callbacks flip the order's isReadyToSend flag, clearing
 * it while the screen is visible and setting it again when it stops.
 */
package com.fenmelor.pic.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MotivoDeCambio;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.model.afip.extras.ProductoFacturado;
import com.fenmelor.pic.model.results.PedidoCRUDResult;
import com.fenmelor.pic.util.FormatUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.adapters.ItemData;
import app.adapters.SugerenciasArticuloAdapter;
import app.views.BaseActivity;
import app.prefs.Palette;

import com.google.gson.Gson;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class CargaDevolucion extends BaseActivity {

	/**
	 * Read from the TIPOOP extra with a default of 1, then passed to getOrNewPedido to create or
	 * load the order.
	 */
	private int tipoOperacion;
	private List<ItemData> clientesLista = null;
	private SugerenciasArticuloAdapter adaptadorArticulos = null;
	private Articulo articuloActual;
	private TextView descripcionView;
	private TextView precioUnitarioView;
	private TextView precioView;
	private TextView totalView;
	private TextView cantidadItemsView;
	private ImageView iconoRepetido;
	/**
	 * cantidadItems counts items added on this screen and is the value registrarItemPedido
	 * returns; itemsExtra only takes part in the item limit check.
	 */
	private int cantidadItems = 0, itemsExtra = 0;
	/**
	 * Stays -1 until the order has an id; actualizarTitulo shows " ?" in that case.
	 */
	private long operacionId = -1;
	private Pedido pedido = null;
	private String productosFacturadosJson = null;
	/**
	 * Stays null when billing control is off or parsing fails, and then every quantity passes
	 * excedeFacturado.
	 */
	private List<ProductoFacturado.ProductoFacturadoShort> productosFacturados;
	/**
	 * Quantity of this code already on screen, supplied by the caller and added to each new
	 * quantity before it is compared with the billed total.
	 */
	private double cantidadRepetidos = 0;
	private Button cargarButton;
	private Button finalizarButton;
	private ImageButton buscarProductoButton;
	private String[] motivoDescripciones, motivoCodigos;
	private String motivoSeleccionado;
	private Spinner motivoSpinner;
	private EditText remitoEdit;
	private EditText cantidadEdit;
	private EditText descripcionEdit;
	private AutoCompleteTextView codigoProductoEdit;
	/**
	 * Captured in onCreate so limpiarFormulario and setModoEdicion can restore the backgrounds
	 * they replace.
	 */
	private Drawable fondoCodigo, fondoOriginal;
	public boolean modoEdicion;
	private int maxItems = 1000;
	/**
	 * Static, so it is shared by every instance of this activity. In edit mode it holds the first
	 * computed price of the item being edited, which is subtracted from the previewed order total.
	 */
	public static double precioBase;
	/**
	 * Static guard set around the save in both button handlers; a click that finds it true skips
	 * saving.
	 */
	public static boolean busy;


	private TextView descripcionLabel;
	/**
	 * Set by cargarItemEnFormulario so the next full price computation is stored in precioBase.
	 */
	private boolean precioBasePendiente = false;
	private boolean busquedaPendiente = false;

	/**
	 * Message for managed dialog 1, written just before showDialog(1) and read by onCreateDialog
	 * and onPrepareDialog.
	 */
	public static CharSequence errorMessage;
	private boolean controlaFacturado = MyApp.getInstance().appPreferences.isControlFacturadoEnabled();
	/**
	 * Index of the item being edited, from the I_Pedido_IndexLSelected extra; -1 means a new item
	 * is being added.
	 */
	private long indiceLista = -1;
	private int indiceVista = -1;
	private String logTag = "CargaPed";
	private String subtitulo = "";
	/**
	 * Set by onBackPressed so the finish handler does not show the missing reason toast while the
	 * screen is being left.
	 */
	private boolean saliendo = false;
	private Cliente cliente = MyApp.getInstance().appPreferences.getClienteActual();
	private Toolbar toolbar;
	/**
	 * Set in onDestroy so debounced messages that arrive later do not touch the views.
	 */
	private boolean destruida;

	// Espera 100 ms sin cambios antes de actualizar los datos del articulo
	class DebouncedTextWatcher implements TextWatcher {

		private View view;
		private Timer timer = new Timer();
		/**
		 * A Handler built with no Looper argument runs on the thread that creates it, the UI
		 * thread during onCreate, so the timer's background thread hands its work over here.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (destruida){
					return;
				}
				// A change in the code field starts a new lookup. A change in quantity or discount
				// only redraws the article already found, with the new numbers.
				if (msg.arg1 == 1) {
					view = (View) msg.obj;
					if (view == codigoProductoEdit) {
						busquedaPendiente = false;
					} else if (view == cantidadEdit) {
						busquedaPendiente = true;
					} else if (view == descripcionEdit) {
						busquedaPendiente = true;
					}
					if (busquedaPendiente) {
						mostrarArticuloEnPantalla(getArticulo());
					} else {
						String texto = codigoProductoEdit.getText().toString();
						// An empty code does not trigger a lookup, so clearing the form leaves the
						// totals view from mostrarTotalesVacios.
						if (!texto.equals(""))
							buscarArticuloPorCodigo(texto);
					}
				}
			}
		};

		public DebouncedTextWatcher(EditText v) {
			view = v;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(final Editable s) {
			// Only the discount field is clamped. Replacing the text calls this method again, and
			// that second pass finds nothing left to change.
			if (view == descripcionEdit) {
				String text = s.toString();
				String normalizedText = normalizarCantidad(text);

				if (!text.equals(normalizedText)) {
					s.replace(0, s.length(), normalizedText);
				}
			}
			// Cancelling and recreating the Timer on every keystroke drops the pending task, so
			// only the last edit within 100 ms posts a message.
			timer.cancel();
			timer = new Timer();
			timer.schedule(
					new TimerTask() {

						@Override
						public void run() {
							Message m = new Message();
							m.arg1 = 1;
							m.obj = view;
							handler.sendMessage(m);
						}
					},
					100);
		}
	}

	// Devuelve false si la cantidad supera lo facturado para ese codigo
	private boolean excedeFacturado(String codigo, String cantTexto) {
		double cantActual;

		// A null or empty text counts as 0, and so does a comma decimal text that cannot be
		// parsed; "2,5" becomes 2.5. Example: billed 10, already repeated 4, entering 7 gives 11 >
		// 10, so the method returns false.
		if (cantTexto == null || (cantTexto != null && cantTexto.isEmpty())) {
			cantActual = 0;
		} else {
			try {
				cantActual = Double.parseDouble(cantTexto.replace(',', '.'));
			} catch (NumberFormatException ex) {
				cantActual = 0;
			}
		}

		// Every entry with a matching code is checked. A code that has no billed entry always
		// passes.
		if (productosFacturados != null) {
			for (ProductoFacturado.ProductoFacturadoShort prodFact : productosFacturados) {
				if (prodFact.getCodigoProducto().equals(codigo)) {
					if (cantidadRepetidos + cantActual > prodFact.getCantidadTotalFacturado()) {
						return false;
					}
				}
			}
		}

		return true;
	}

	private Articulo getArticulo() {
		return articuloActual;
	}

	/**
	 * Returns the billed total of the first entry with this code, or 0 when there is no list or no
	 * match; only used for the error text.
	 */
	private double getCantidadFacturada(String codigo) {
		if (productosFacturados != null) {
			for (ProductoFacturado.ProductoFacturadoShort prodFact : productosFacturados) {
				if (prodFact.getCodigoProducto().equals(codigo)) {
					return prodFact.getCantidadTotalFacturado();
				}
			}
		}
		return 0;
	}

	/**
	 * Index 0 of both arrays is the blank placeholder with code "0". A description that is not
	 * found also maps to "0", and duplicate descriptions resolve to the first one.
	 */
	private String getCodigoMotivo(String descMotivo){
		for (int i=0; i<motivoDescripciones.length;i++) {
			if (motivoDescripciones[i].equals(descMotivo)) {
				return motivoCodigos[i];
			}
		}
		return "0";
	}

	/**
	 * Clamps the discount text to the range 0 to 100 by truncating. "150" gives "15", "1005" and
	 * "100.5" give "100", any negative number gives "0", and "." becomes empty. Text that cannot
	 * be parsed, such as "-", is logged and returned unchanged.
	 */
	private String normalizarCantidad(String cantidad) {
		String cantidadNormalizada = cantidad;

		if (cantidad.length() != 0) {
			if (cantidad.equals(".")) {
				return "";
			} else {
				try {
					double cantidadNumerica = Double.parseDouble(cantidad);
					if (cantidadNumerica < 0) {
						return "0";
					} else if (cantidadNumerica > 100) {
						if (cantidad.startsWith("100")) {
							return cantidad.substring(0, 3);
						}
						return cantidad.substring(0, 2);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return cantidadNormalizada;
	}

	private void actualizarTitulo(long operacionId) {
		// The id part falls back to " ?" when operacionId is -1, so a title shown before the first
		// save has no number.
		this.setTitle(pedido.getTipoOperacion() + " " + Palette.hashPrefix + ((operacionId != -1) ? operacionId : " ?"));
		toolbar.setSubtitle(subtitulo);
	}

	/**
	 * Setting the texts fires the debounced watchers. The discount field is cleared only when the
	 * preferences make it visible. mostrarTotalesVacios also resets the unit price tag that
	 * registrarItemPedido reads.
	 */
	private void limpiarFormulario() {
		codigoProductoEdit.setText("");
		cantidadEdit.setText("");
		motivoSpinner.setSelection(0);
		remitoEdit.setText("");
		if (MyApp.getInstance().appPreferences.isDescuentoEnabled() || MyApp.getInstance().appPreferences.isDescuentoPorItemEnabled()) {
			descripcionEdit.setText("");
		}

		if (codigoProductoEdit != null) {
			codigoProductoEdit.requestFocus();
		}
		iconoRepetido.setVisibility(View.GONE);
        codigoProductoEdit.setBackgroundDrawable(fondoCodigo);
		actualizarTitulo(operacionId);
		mostrarTotalesVacios();
	}

    /**
     * Edit mode tints the window background, relabels the load button and hides the finish button,
     * so leaving edit mode goes through onBackPressed.
     */
    private void setModoEdicion(boolean state){
		if (state) {
			modoEdicion = true;
			getWindow().getDecorView().setBackgroundResource(R.color.edicion);
			cargarButton.setText("Editar");
			finalizarButton.setVisibility(View.GONE);
		} else {
			modoEdicion = false;
			getWindow().getDecorView().setBackgroundDrawable(fondoOriginal);
			cargarButton.setText("CargarP");
			Drawable imgAdd = getResources().getDrawable(R.mipmap.btn_add);
			cargarButton.setCompoundDrawablesWithIntrinsicBounds(null, null, imgAdd, null);
			finalizarButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parses the JSON wrapper with Gson and keeps only its short product list. Any failure is
	 * logged and recorded in Crashlytics, which leaves productosFacturados null.
	 */
	private void cargarProductosFacturados() {
		try {
			if (productosFacturadosJson == null) {
				return;
			}
			Gson mapper = new Gson();
			ProductoFacturado.ProductoFacturadoShortCab cabProdFact = mapper.fromJson(productosFacturadosJson,
					ProductoFacturado.ProductoFacturadoShortCab.class);
			productosFacturados = cabProdFact.getProductoComprobanteShortList();
		} catch (Exception ex) {
			ex.printStackTrace();
			FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
			crashlytics.recordException(ex);
		}
	}
	
	private void setArticulo(Articulo articulo){
		articuloActual = articulo;
	}
	
	private void mostrarDatos(String PrecioUniDolar, String Descripcion, String PrecioUniPesos, String idGE,
							String PrecioEnDolares, Boolean EsSugerido, String total, double precioOriginal){
		descripcionView.setText(Descripcion);
		precioUnitarioView.setText(PrecioUniDolar);
		// The tag carries the unpriced list price as a boxed double, and registrarItemPedido casts
		// it back when the item is registered.
		precioUnitarioView.setTag(precioOriginal);
		precioView.setText(PrecioEnDolares);
		totalView.setText(total);
		cantidadItemsView.setText("items:" + pedido.getItemsCount());

	}
	
	/**
	 * The suggestion list is fetched from preferences only when it is missing or empty, and the
	 * adapter is created once. Suggestions start after 2 typed characters.
	 */
	public void cargarAdaptadorArticulos(){
		
		if (clientesLista == null || clientesLista.isEmpty()){
			clientesLista = MyApp.getInstance().appPreferences.getSugerenciasArticulos();
		}

		if (clientesLista != null) {
			try{
				if (adaptadorArticulos== null){
					adaptadorArticulos = new SugerenciasArticuloAdapter(this,clientesLista);
					codigoProductoEdit.setAdapter(adaptadorArticulos);
					codigoProductoEdit.setThreshold(2);
				}
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
		}
	}

	private void mostrarAdvertencia(String codigo) {
		MaterialDialog dialog = new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR());
		dialog.title(R.string.dialog_advertencia_title, null);
		dialog.message(null, codigo, null);
		dialog.cancelable(true);
		dialog.cancelOnTouchOutside(true);
		dialog.icon(R.drawable.ic_warning_alert_dialog, null);
		dialog.positiveButton(R.string.ok, null, null);
		dialog.show();
	}

	/**
	 * Puts the error on the quantity field, with the billed total for the code in parentheses.
	 */
	private void mostrarErrorCantidad(String codigo) {
		String facturado = String.valueOf(getCantidadFacturada(codigo));
		cantidadEdit.setError(getResources().getString(R.string.carga_devolucion_txtcant_error_cant_mayor_a_facturado)
				+ " (" + facturado + ")");
	}

	/**
	 * Returns operacion_id to the caller, or -1 when the order was never saved, and closes the
	 * screen.
	 */
	protected void finalizarConResultado() {
		Intent i = new Intent();
		i.putExtra("operacion_id", pedido.getId() != null ? pedido.getId() : -1);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 comes from the search button. The chosen code is written into the code field,
		// which fires its watcher and starts a lookup.
		switch(requestCode) {
			case 1:
			{
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String result = bundle.getString("result");
						codigoProductoEdit.setText(result);
						codigoProductoEdit.setSelection(codigoProductoEdit.getText().length());
						cantidadEdit.requestFocus();
					}
				}
			} break;
		}
	}

	@Override
	public void onBackPressed() {
        // In edit mode nothing is registered here; the order is only marked ready and the screen
        // closes. Outside edit mode the finish handler registers any pending item first.
        if ( modoEdicion ){
			if(pedido != null && pedido.getId() != null)
			{
                pedido.isReadyToSend=true;
				pedido.save();
			}
        }
        ///usa el boton de finalizar
		saliendo = true;
		if (!modoEdicion){
			finalizarButton.performClick();
		} else {
			finalizarConResultado();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.a_carga_devolucion2);

			toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			Bundle bundle = this.getIntent().getExtras();

			if ( bundle != null ){
				// Values from the intent come first; a saved state then overrides the id, the
				// billed JSON and the repeated quantity.
				this.tipoOperacion = bundle.getInt("TIPOOP", 1);
				this.operacionId = bundle.getLong("operacion_id", -1);
				this.subtitulo= bundle.getString("subTitleDatosPDV");
				if (bundle.containsKey("T_PRODUCTOS_FACTURADOS_BD")) {
					 this.productosFacturadosJson= bundle.getString("T_PRODUCTOS_FACTURADOS_BD");
				}
				if (bundle.containsKey("T_CANT_TOT_PRODUCTOS_REPETIDOS_PANTALLA_DEVOLUCION")) {
					this.cantidadRepetidos = bundle.getDouble("T_CANT_TOT_PRODUCTOS_REPETIDOS_PANTALLA_DEVOLUCION");
				}
			}

			if(savedInstanceState != null)
			{
				operacionId = savedInstanceState.getLong("operacion_id");
				if (savedInstanceState.containsKey("T_PRODUCTOS_FACTURADOS_BD")) {
					productosFacturadosJson = savedInstanceState.getString("T_PRODUCTOS_FACTURADOS_BD");
				}
				if (savedInstanceState.containsKey("T_CANT_TOT_PRODUCTOS_REPETIDOS_PANTALLA_DEVOLUCION")) {
					cantidadRepetidos = savedInstanceState.getDouble("T_CANT_TOT_PRODUCTOS_REPETIDOS_PANTALLA_DEVOLUCION");
				}
			}

			// Must run after the JSON has been read from the intent or the saved state, or no
			// billed list would be loaded.
			if (controlaFacturado) {
				cargarProductosFacturados();
			}

			// The order has to exist before limpiarFormulario or cargarItemEnFormulario run,
			// because both read its totals.
			pedido = MyApp.getInstance().pedidoController.getOrNewPedido(operacionId, tipoOperacion, MyApp.getInstance().appPreferences.getClienteActual());

			descripcionView = (TextView) this.findViewById(R.id.row_item_carga_descripcion);
			precioUnitarioView = (TextView) this.findViewById(R.id.row_item_carga_preciouni);
			precioView = (TextView) this.findViewById(R.id.row_item_carga_precio);
			totalView = (TextView) this.findViewById(R.id.row_item_carga_total);
			cantidadItemsView = (TextView) this.findViewById(R.id.row_item_carga_count);

			codigoProductoEdit = (AutoCompleteTextView) findViewById(R.id.txtCodProd);
			if (MyApp.getInstance().appPreferences.isAutocompletarArticulosEnabled()) {
				cargarAdaptadorArticulos();
			}
			codigoProductoEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					cantidadEdit.requestFocus();
				}
			});
			buscarProductoButton = (ImageButton) findViewById(R.id.btn_cargaPed_buscarProd);
			buscarProductoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(view.getContext(), com.fenmelor.pic.views.ListaArticulosSimple.class);
					intent.putExtra("elegircodArt", true);
					intent.putExtra("operacion_id", operacionId);
					startActivityForResult(intent, 1);
				}
			});
			motivoSpinner = (Spinner) findViewById(R.id.spMotivos);
			cantidadEdit = (EditText) findViewById(R.id.txtCant);
			remitoEdit = (EditText) findViewById(R.id.txtRemito);

			descripcionLabel = (TextView) findViewById(R.id.tvDesc);
			descripcionEdit = (EditText) findViewById(R.id.txtDesc);

			iconoRepetido = (ImageView) findViewById(R.id.iconRep);
			finalizarButton = (Button) findViewById(R.id.b_FinP);

			// One watcher per field, each remembering its own view, so the handler can tell which
			// field changed.
			codigoProductoEdit.addTextChangedListener(new DebouncedTextWatcher(codigoProductoEdit));
			cantidadEdit.addTextChangedListener(new DebouncedTextWatcher(cantidadEdit));
			descripcionEdit.addTextChangedListener(new DebouncedTextWatcher(descripcionEdit));

			if (MyApp.getInstance().appPreferences.isDescuentoEnabled() || MyApp.getInstance().appPreferences.isDescuentoPorItemEnabled()) {
				descripcionLabel.setVisibility(View.VISIBLE);
				descripcionEdit.setVisibility(View.VISIBLE);
			} else {
				descripcionLabel.setVisibility(View.GONE);
				descripcionEdit.setVisibility(View.GONE);
			}

			this.cargarButton = (Button) findViewById(R.id.b_CargarP);
			this.finalizarButton = (Button) findViewById(R.id.b_FinP);
			
			// A failure while loading reasons is ignored, which leaves the spinner without an
			// adapter.
			try
			{
				this.cargarMotivos();
			}
			catch(Exception ex)
			{
			}

			// Captured after the views exist but before limpiarFormulario or setModoEdicion change
			// them.
			fondoCodigo = codigoProductoEdit.getBackground();
			fondoOriginal = getWindow().getDecorView().getBackground();
			
			Bundle extras = CargaDevolucion.this.getIntent().getExtras();

			long indice_lista = extras.getLong("I_Pedido_IndexLSelected", -1);
			indiceLista = indice_lista;

			int indice_lista_vista = extras.getInt("I_Pedido_View_IndexSelected", -1);
			indiceVista = indice_lista_vista;

			extras.getInt("I_Pedido_Count", 0);

			// The flag is final so the click handler below keeps the mode chosen when the screen
			// was opened.
			final boolean actualiza = indiceLista != -1;
			
			if (actualiza){
				PedidoItem item = pedido.getItem(indiceLista);
				cargarItemEnFormulario(item);
			}else{
				limpiarFormulario();
			}
			
			cargarButton.setOnClickListener(new View.OnClickListener()
			{public void onClick(View v)
				{

					int cantid = 0;

					// Returns -99 when the reason is missing, 0 when the billed check fails, and
					// otherwise the count of items added on this screen. Only a positive count
					// triggers a save.
					cantid = registrarItemPedido(actualiza);
					if (!busy){
						busy = true;
						if (cantid > 0) {
							MyApp.getInstance().pedidoController.saveOrderWithCheckin(pedido);
							operacionId = pedido.getId() != null ? pedido.getId() : -1;
							actualizarTitulo(operacionId);
						} else if (cantid == -99) {
							Toast.makeText(getApplicationContext(), getMensajeMotivoVacio(), Toast.LENGTH_LONG).show();;
						}

						busy=false;
					}
					// When editing, the order is also marked ready right away, since
					// updateItemChecked may already have closed the screen.
					if (actualiza){
						if(pedido != null && pedido.getId() != null){
							pedido.isReadyToSend = true;
							pedido.save();
						}
					}
				}

			});

			finalizarButton.setOnClickListener(new View.OnClickListener()	{

				public void onClick(View arg0) {
					// Always registers as a new item, so any filled-in line is added before the
					// order is saved and returned.
					int ret = registrarItemPedido(false);

					if (!busy){
						busy = true;
						if (ret > 0) {
							setTitle("Guardando...");
							MyApp.getInstance().pedidoController.saveOrderWithCheckin(pedido);
							operacionId = pedido.getId() != null ? pedido.getId() : -1;
						}
						busy=false;

						// Unlike the load button, this marks the order ready even when nothing new
						// was registered.
						if (pedido != null && pedido.getId() != null){
							pedido.isReadyToSend = true;
							pedido.save();
						}
					}

					// Any result other than -99 closes the screen and returns the order id, but an
					// exceeded billed quantity keeps it open with its error.
					if (ret == -99){
						if (!saliendo) {
							Toast.makeText(getApplicationContext(), getMensajeMotivoVacio(), Toast.LENGTH_LONG).show();
						}
						saliendo = false;
					}else if (ret == 0 && controlaFacturado && !excedeFacturado(codigoProductoEdit.getText().toString(), cantidadEdit.getText().toString())){
						saliendo = false;
					}else{
						finalizarConResultado();
					}
				}});
		}catch (Exception ex)
		{
			Log.e(this.logTag, ex.toString());
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		// Managed dialogs are created once per id, so the message is refreshed here each time
		// dialog 1 is shown again.
		if (id == 1) {
			((AlertDialog) dialog).setMessage(errorMessage);
		}
	}

	@Override 
	protected Dialog onCreateDialog(int id, Bundle bundle){
		switch (id){
		case 1:
			return new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme)
			.setTitle("Error")
			.setMessage(errorMessage)
			.setCancelable(false)
			.setIcon(R.mipmap.ic_dialog_alert_light)
			.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.cancel();
				}
			}).create();
		default:
			return null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destruida = true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		this.operacionId = savedInstanceState.getLong("operacion_id");
		productosFacturadosJson = savedInstanceState.getString("T_PRODUCTOS_FACTURADOS_BD");
		cantidadRepetidos = savedInstanceState.getDouble("T_CANT_TOT_PRODUCTOS_REPETIDOS_PANTALLA_DEVOLUCION");
	}

	@Override
	public void onResume() {
		super.onResume();
		// While this screen is visible the saved order is marked not ready; onStop sets the flag
		// back.
		if(pedido != null && pedido.getId() != null)
		{
			pedido.isReadyToSend=false;
			pedido.save();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same keys that onCreate reads back, so a recreated screen keeps the order id and the
		// billing data.
		outState.putLong("operacion_id", operacionId);
		outState.putString("T_PRODUCTOS_FACTURADOS_BD", productosFacturadosJson);
		outState.putDouble("T_CANT_TOT_PRODUCTOS_REPETIDOS_PANTALLA_DEVOLUCION", cantidadRepetidos);
	}

	@Override
	protected void onStop(){
		super.onStop();
		if(pedido != null && pedido.getId() != null)
		{
			pedido.isReadyToSend=true;
			pedido.save();
		}
	}
	
	/**
	 * Both arrays are one longer than the reason list. Slot 0 holds an empty description with code
	 * "0", so the spinner starts with no reason chosen.
	 */
	private void cargarMotivos(){
		List<MotivoDeCambio> motivos;
		motivos = MyApp.getInstance().appPreferences.getMotivosDeCambio();
		motivoDescripciones = new String[motivos.size() + 1];
		motivoCodigos = new String[motivos.size() + 1];
		int i = 1;
        motivoSeleccionado="";

		motivoDescripciones[0] = "";
		motivoCodigos[0] = "0";

		try
		{
			for (MotivoDeCambio motivo : motivos){
				motivoDescripciones[i] = motivo.descripcion;
				motivoCodigos[i] = motivo.codigo;
				i++;
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, motivoDescripciones);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			motivoSpinner.setAdapter(adapter);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private int registrarItemPedido(boolean actualiza){

		// With the default maxItems of 1000 the limit applies once cantidadItems + itemsExtra
		// reaches 999. The dialog is shown and the current count is returned unchanged.
		if (MyApp.getInstance().appPreferences.isLimiteItemsEnabled() && cantidadItems + itemsExtra >=maxItems -1){
			errorMessage = "Cantidad Max. de Items x Factura = " +maxItems;
			showDialog(1);
			return cantidadItems;
		}

		String codigoArticulo = this.codigoProductoEdit.getText().toString();
		String cantidad = this.cantidadEdit.getText().toString();
        // Relies on the tag having been set through mostrarDatos, which limpiarFormulario or
        // cargarItemEnFormulario always do during onCreate.
        double precioOriginal = (double) precioUnitarioView.getTag();

        if (controlaFacturado) {
			boolean resultado = excedeFacturado(codigoArticulo, cantidad);
			if (!resultado) {
				mostrarErrorCantidad(codigoArticulo);
				return 0;
			}
		}

		String motivo = this.motivoSpinner.getSelectedItem().toString();
        String codigoMotivo = getCodigoMotivo(motivo);
		motivoSeleccionado = codigoMotivo;

		String remito = this.remitoEdit.getText().toString();
        String descuento="";
        if (MyApp.getInstance().appPreferences.isDescuentoEnabled() || MyApp.getInstance().appPreferences.isDescuentoPorItemEnabled()) {
        	descuento = this.descripcionEdit.getText().toString();
			// A discount that FormatUtil does not accept as a number is sent as an empty string
			// instead.
			if (!FormatUtil.isValidNumberText(descuento))
				descuento="";
        }

        // A line with a code and a usable quantity but no reason returns -99. Quantities of ".",
        // "-" and "-." count as empty, so such a line is neither saved nor reported.
        if(motivo.equals("") && codigoArticulo.length() != 0 && cantidad.length() != 0 && !(cantidad.equals(".")) && !(cantidad.equals("-")) && !(cantidad.equals("-.")))
		{
			return -99;
		}
        
	    if(!motivo.equals("") && codigoArticulo.length() != 0 && cantidad.length() != 0 && !(cantidad.equals(".")) && !(cantidad.equals("-")) && !(cantidad.equals("-.")))
	    {
	    	//CASO DE ACTUALIZACION DE DATOS
	    	if(actualiza)
	    	{
				try {

					boolean ok = MyApp.getInstance().pedidoController.updateItemChecked(pedido, this, codigoArticulo, cantidad, descuento, "", "", "", "", codigoMotivo, remito, "", null, indiceLista, indiceVista, "", null, precioOriginal);

					// A successful update closes the screen at once with the order id.
					if (ok) {
						finalizarConResultado();
					}

				} catch (Exception ex) {
					errorMessage = ex.getMessage();
					showDialog(1);
					ex.printStackTrace();
				}
	    	}
	    	else // Nuevo item
	    	{
				try
				{
					PedidoCRUDResult result = MyApp.getInstance().pedidoController.addItem(pedido, this, codigoArticulo, cantidad, descuento, "", "", "", "", codigoMotivo, remito, "", null, "", null, MyApp.getInstance().appPreferences.getClienteActual(), precioOriginal);

					if (!result.success) {

						String message="";

						// Error kinds not listed here still show the warning, but with an empty
						// message.
						switch (result.error){

							case ARTICLE_NOTFOUND:
								message = "No existe articulo\nActualice la Base Articulos";
								break;
							case ARTICLE_BLOCKED:
								message = getResources().getString(R.string.articulobloqueadoinexistente);
								break;
							case ARTICLE_BLOCKED_BY_SEGMENT:
								message = getResources().getString(R.string.combo_Bloqueado_Para_Ramo_Segmento);
								break;
						}

						mostrarAdvertencia(message);
						return cantidadItems;
					}
					cantidadItems++;

					// The article is cleared before the form is reset, so the debounced quantity
					// and discount events that follow redraw only the totals.
					setArticulo(null);
					limpiarFormulario();
					actualizarTitulo(operacionId);
				}
				catch(Exception ex)
				{
					errorMessage = ex.getMessage();
					showDialog(1);
					ex.printStackTrace();
				}
			}

	    }
		return this.cantidadItems;
	}
	
	private void mostrarTotalesVacios(){
		// Shows only the running order total; the unit price tag is reset to 0.
		double total = pedido.total;
		mostrarDatos("", "","", "", "", false, "T: " +  FormatUtil.formatDollars(total), 0);
	}
	
	private void mostrarArticuloEnPantalla(Articulo articulo){
		String cantidadStr = this.cantidadEdit.getText().toString();
		if (articulo != null && articulo.descripcion != null)
		{					
			MyApp.getInstance().appPreferences.getTiposOperacion();
			String lista = this.cliente.lista;
			Boolean esArticuloSugerido = articulo.esArticuloSugeridoDelCliente(this.cliente);
			double precioOriginal = articulo.getPrecio(lista);
			// Totals are recalculated before pedido.total is used in the preview below.
			pedido.recalcularTotales();
			if(FormatUtil.isValidNumberText(cantidadStr)){
				double precioFinal = 0.0;
				double bonifPorcent = 0.0;
				if (MyApp.getInstance().appPreferences.isDescuentoEnabled() || MyApp.getInstance().appPreferences.isDescuentoPorItemEnabled()) {
					String descur = this.descripcionEdit.getText().toString();
					if(descur.length() > 0) {
						try {
							bonifPorcent = Double.parseDouble(descur);
						} catch (NumberFormatException ex) {
							bonifPorcent = 0.0;
						}
					}
				}
				// The discount percent comes from the discount field when it is shown, and text
				// that cannot be parsed counts as 0.
				precioFinal = PedidoItem.calculaPrecioFinal(cantidadStr, bonifPorcent, "", articulo, pedido.tipoOperacion, this.cliente, precioOriginal);

				if (modoEdicion && this.precioBasePendiente){
					precioBase = precioFinal;
					this.precioBasePendiente = false;
				}

				String precioPackText;

                // The pack price is computed for a quantity of ".1" when fractional sales are
                // enabled or the quantity has a decimal point, unless the pack is "1"; otherwise
                // it is computed for "1".
                if ((MyApp.getInstance().appPreferences.isVentaFraccionada() || cantidadStr.contains(".")) && !articulo.pack.equals("1"))
					precioPackText = FormatUtil.formatDollars(PedidoItem.calculaPrecioFinal(".1", bonifPorcent, "", articulo, pedido.tipoOperacion, this.cliente, precioOriginal));
				else
					precioPackText = FormatUtil.formatDollars(PedidoItem.calculaPrecioFinal("1", bonifPorcent, "", articulo, pedido.tipoOperacion, this.cliente, precioOriginal));

				mostrarDatos(
						precioPackText,
						articulo.descripcion,
						"",
						"",
						"T: " + FormatUtil.formatDollars(precioFinal),
						esArticuloSugerido,
						FormatUtil.formatDollars(pedido.total + precioFinal -
								(modoEdicion ? precioBase : 0)), precioOriginal
				);
			}else{
				// Without a valid quantity only the pack price and the current order total are
				// shown. Only fractional sales choose the ".1" quantity here, because the quantity
				// text is not usable.
				String precioPackText;
				if (MyApp.getInstance().appPreferences.isVentaFraccionada() && !articulo.pack.equals("1"))
				    precioPackText = FormatUtil.formatDollars(PedidoItem.calculaPrecioFinal(".1", 0, "", articulo, pedido.tipoOperacion, this.cliente, precioOriginal));
				else
                    precioPackText = FormatUtil.formatDollars(PedidoItem.calculaPrecioFinal("1", 0, "", articulo, pedido.tipoOperacion, this.cliente, precioOriginal));

				mostrarDatos(
						precioPackText,
						articulo.descripcion,
						"",
						"",
						"",
						esArticuloSugerido,
						"T: " + FormatUtil.formatDollars(pedido.total), precioOriginal
				);
			}
		}
		else
		{
			mostrarTotalesVacios();
		}
	}

	private void buscarArticuloPorCodigo(String codigoArticulo) {
		
		// The lookup result replaces the current article, so a code that is not found clears it
		// and the later quantity events show only totals.
		setArticulo(MyApp.getInstance().appPreferences.findArticulo(codigoArticulo));
		Articulo articulo = getArticulo();
		if (articulo != null){
			mostrarArticuloEnPantalla(articulo);
		}else{
			mostrarTotalesVacios();
		}

		// The repeated code icon is updated only when adding, and stays as it was when the article
		// is not found.
		if (!modoEdicion && articulo != null){
			boolean repetido = MyApp.getInstance().appPreferences.isArticuloRepetido(codigoArticulo, pedido);
			iconoRepetido.setVisibility(repetido?View.VISIBLE:View.GONE);
		}
	}
	
	private void cargarItemEnFormulario(PedidoItem item){
		
		// The form is cleared before edit mode is switched on, and the fields are filled
		// afterwards. If the stored quantity already exceeds the billed total, the form stays
		// empty and shows the quantity error.
		limpiarFormulario();
		
		setModoEdicion(true);
	    
		String codigo = item.codProducto;
		String cant = item.cant;

        if (controlaFacturado) {
			boolean resultado = excedeFacturado(codigo, cant);
			if (!resultado) {
				mostrarErrorCantidad(codigo);
				return;
			}
        }

		// Focus is taken off the code field while it is filled, then given back below.
		this.codigoProductoEdit.setFocusable(false);
		this.codigoProductoEdit.setFocusableInTouchMode(false);
				
		this.codigoProductoEdit.setText(codigo);
		codigoProductoEdit.setSelection(codigoProductoEdit.getText().length());
		cantidadEdit.setText(cant);
		cantidadEdit.setSelection(cantidadEdit.getText().length());
        if (MyApp.getInstance().appPreferences.isDescuentoEnabled() || MyApp.getInstance().appPreferences.isDescuentoPorItemEnabled()) {
			String desc = item.desc;
			if (!desc.equals("")) {
				descripcionEdit.setText(desc);
				descripcionEdit.setSelection(descripcionEdit.getText().length());
			}
		}

		remitoEdit.setText(item.remito);
        String codmotivo=item.motCambio;
        motivoSpinner.setSelection(FormatUtil.indexOfString(motivoCodigos, codmotivo));
				
		this.codigoProductoEdit.setFocusable(true);
		this.codigoProductoEdit.setFocusableInTouchMode(true);
		
		// Set just before the direct lookup so its first full price computation becomes precioBase
		// for the total preview.
		this.precioBasePendiente = true;
		
		buscarArticuloPorCodigo( codigo );
		actualizarTitulo(operacionId);
	}
	
	private String getMensajeMotivoVacio(){
		return "Debe seleccionar al menos un motivo de cambio";
	}
}
