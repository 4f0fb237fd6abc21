/*
 * Runs the order-entry screen. The user types or scans an article code and then a quantity and
 * discounts, and FieldWatcher debounces each change before seleccionarArticulo or mostrarArticulo
 * recompute prices, stock, price lists, profitability and sale limits. guardarItem validates the
 * form and adds or updates the item through the order controller. It returns a numeric code that
 * the save buttons, guardarPedido and nuevoPedido test before saving or closing. Shared fields
 * carry the current article, its minimum and extra discounts, the caps and the edit baselines
 * between these steps. StockUpdateTask refreshes stock in the background, and onResume, onStop and
 * onBackPressed toggle the order's ready-to-send flag.
 */
package com.fenmelor.pic.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Bonificacion;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.model.results.PedidoCRUDResult;
import com.fenmelor.pic.rowsimples.RowComboComponente;
import com.github.kevinsawicki.http.HttpRequest;
import com.fenmelor.pic.util.ApiException;
import com.fenmelor.pic.util.AppUtil;
import com.fenmelor.pic.util.FireBaseUtil;
import com.fenmelor.pic.util.FormatUtil;
import com.fenmelor.pic.util.barcodereader.BarcodeScannerFragment;
import com.fenmelor.pic.util.barcodereader.MVBarcodeScanner;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.adapters.ComboComponentesAdapter;
import app.adapters.ItemData;
import app.adapters.SugerenciasArticuloAdapter;

import answers.PedidoController;

import events.EventoActualizarPedido;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.prefs.OpcionListaPrecio;
import app.prefs.Palette;

import app.views.BaseActivity;

/**
 * The screen reads TIPOOP, operacion_id, the selected item indexes and the item count from its
 * extras. A selected item index other than −1 puts it in edit mode for that item, with no options
 * menu. Closing through finalizarPedido returns the order id, the list index and the last loaded
 * article code with RESULT_OK.
 */
@SuppressLint("NewApi")
public class CargaPedidos extends BaseActivity {

    /**
     * Ids for the legacy managed dialogs built in onCreateDialog. 1 is the error dialog fed by
     * mensajeDialogo, and 2 asks whether to cut the current order and start another.
     */
    private static final int DIALOG_ERROR_ID = 1;
    private static final int DIALOG_NUEVOP_ID = 2;

    /**
     * Request codes that onActivityResult switches on. RESULT_COMBO_COMPONENTE_CHANGED is passed
     * as the request code when a combo component screen is opened, not as a result code.
     */
    private static final int SALTAR_A_BUSQUEDA = 0;
    private static final int SELECT_PRODUCTO_REQUEST_CODE = 1;
    private static final int RESULT_COMBO_COMPONENTE_CHANGED = 2;
    /**
     * Key of the serialized RowComboComponente sent to CargaComboComponente and read back from its
     * result.
     */
    private static final String EXTRA_COMBO_COMPONENTE = "extra_combo_componente";

    /**
     * Menu item ids. The stock and scanner items get their own click listeners in
     * onCreateOptionsMenu, so only MENU_NUEVO_PEDIDO is handled in onOptionsItemSelected.
     */
    private static final int MENU_NUEVO_PEDIDO = 3;
    private static final int MENU_ACTUALIZAR_STOCK = 4;
    private static final int MENU_LECTOR_BARRAS = 5;

    /**
     * Static, so it is shared by every instance of the screen. It mirrors the search checkbox, and
     * the barcode scanner forces it true before typing a scanned code.
     */
    public static boolean busquedaAlfanumerica;
    /**
     * True between onStart and onStop, the same span in which the screen receives EventBus events.
     */
    public static boolean pantallaActiva;
    public TextView tvPrecioUnitario;
    public TextView tvPrecio;
    public TextView tvTotal;
    public Toolbar toolbar;
    public Articulo articuloActual;
    public LinearLayout filaRentabilidad;
    public Spinner spinnerListaPrecios;
    public LinearLayout llComboComponentes;
    public String mensajeStock;
    public RelativeLayout layoutListaPedidos;
    public TextView tvUxbFxb;
    public TextView tvDescSugerido;
    public EditText txtCant;
    public TextView tvPesoUnitario;
    public EditText txtDesc;
    public ImageView iconEsPesable;
    public EditText txtSinCargo;
    public ArrayAdapter<String> adapterOpciones;
    public EditText txtPeso;
    public ArrayList<String> descuentosCombinados;
    public EditText txtBonificacion;
    public ImageButton btDescuentoCombinado;
    public View identificadorCarga;
    public ImageButton btBuscarProducto;
    public Activity activity;
    public CheckBox checkBoxBusqueda;
    public int tipoOperacion;
    public TextView labelTopeVenta;
    public TextView labelMinVenta;
    public TextView tvDescuento;
    public TextView tvSinCargo;
    public TextView tvListaPrecio;
    public TextView tvPeso;
    public TextView tvStockBultos;
    public TextView tvBonificacion;
    public TextView tvStockUnidades;
    public TextView tvRentabilidad;
    public TableLayout tlStock;
    public TextView tvBonificacionValor;
    /**
     * Last semaphore value computed in mostrarArticulo. setColorRentabilidad paints 0 red, 2 green
     * and anything else grey.
     */
    public int semaforoRentabilidad;
    public Button btCargarPedido;
    /**
     * Fixed in onCreate as indexLSeleccionado != −1. While true, the options menu is not built,
     * the start-up suggestion list is skipped, the Cargar button updates instead of adding, and
     * finalizarPedido ignores the minimum-sale warning.
     */
    public boolean hayItemInicial;
    public Button btFinalizarPedido;
    public AutoCompleteTextView txtCodProducto;
    public ImageButton iconReposicion;
    public ImageButton iconFaltante;
    public Articulo articuloActual2;
    public ImageButton iconNoPermitido;
    /**
     * Window background captured in onCreate before any edit colour is applied, so
     * setModoEdicion(false) can put it back.
     */
    public Drawable fondoOriginal;
    /**
     * Written only by setModoEdicion. While true, seleccionarArticulo skips the stock icons and
     * the combo reload, and mostrarArticulo keeps the stored unit price and subtracts the item's
     * original totals.
     */
    public boolean modoEditarItem;
    public StockUpdateTask stockTask;
    /**
     * Components of the current combo article, shared by reference with comboAdapter.
     * combosCompletos checks every row, guardarItem hands the list to the controller, and
     * non-combo articles clear it.
     */
    public List<RowComboComponente> componentesCombo;
    public LinearLayoutManager layoutManager;
    public RecyclerView rvComboOpciones;
    public ComboComponentesAdapter comboAdapter;
    public TextView tvContadorStock;
    public ConstraintLayout layoutProgresoStock;
    public ArrayList<OpcionListaPrecio> opcionesListaPrecio;
    public TextView tvCodDesTitle;
    public TextView tvDA;
    /**
     * Set in onDestroy. The FieldWatcher handler drops pending debounced messages once it is true,
     * so no view work runs after destruction.
     */
    public boolean actividadDestruida;
    /**
     * The single scanned code whose raw value is typed into the code field. It is set to null when
     * several codes arrive at once; those are kept only in listaBarcodes.
     */
    public Barcode ultimoBarcode;
    /**
     * Text shown by the error dialog. It must be set before showDialog(DIALOG_ERROR_ID) because
     * onPrepareDialog copies it in each time. The item-limit toast also reuses it.
     */
    public CharSequence mensajeDialogo;
    public List<Barcode> listaBarcodes;
    public TextView tvDescripcion;
    /**
     * itemsAgregados counts items added on this screen and itemsPrevios the items the order had
     * when loaded. Their sum feeds the title and the per-invoice item limit, and nuevoPedido
     * zeroes both.
     */
    public int itemsAgregados = 0;
    public int itemsPrevios = 0;
    /**
     * Read once when the activity object is constructed. The limit therefore stays fixed for the
     * life of this screen.
     */
    public int maxItems = MyApp.getInstance().appPreferences.getMaxItemsPorFactura();
    public String listaPreciosActual = null;
    public int totalItemsPedido = 0;
    /**
     * Baselines taken on the first valid-quantity pass of mostrarArticulo after cargarItemEditar.
     * Later passes subtract them, so the edited item's original amount, net and cost are not
     * counted twice in the order totals.
     */
    public double precioItemPrevio = 0.0;
    public double netoItemPrevio = 0.0;
    public double costoItemPrevio = 0.0;
    /**
     * Set by cargarItemEditar and cleared at the end of the next valid-quantity pass in
     * mostrarArticulo, which is exactly the pass that records the baselines above.
     */
    public boolean cargaInicialItem = false;
    /**
     * Written by the FieldWatcher handler. A quantity change sets both flags, discount or bonus
     * edits set only editandoDescuento, and a code change clears both. Other fields leave them as
     * last set.
     */
    public boolean cambioCantidad = false;
    public boolean editandoDescuento = false;
    /**
     * True while the shown unit price comes from a bonus price. It is set through
     * mostrarPrecioUnitario, cleared by resetearCampos, and saved and restored across recreation.
     */
    public boolean tieneBonifPorPrecio = false;
    /**
     * indexLSeleccionado picks the item to edit, with −1 meaning none. indexPedidoSeleccionado is
     * only passed back in the result of finalizarPedido.
     */
    public long indexLSeleccionado = -1L;
    public int indexPedidoSeleccionado = -1;
    /**
     * Re-entry guard for the save paths. The Cargar button and guardarPedido do nothing while it
     * is true, and each sets it back to false when done.
     */
    public boolean guardando = false;
    public boolean tieneSugeridos = false;
    public boolean isBonusEnabled = false;
    /**
     * Id of the order on screen, −1 until it has one. It appears in the title, is sent to the
     * article list and is saved with the instance state.
     */
    public long operacionId = -1L;
    public String subtitulo = "";
    /**
     * Client read once at construction. Several methods read the current client from preferences
     * again instead of this field.
     */
    public Cliente client = MyApp.getInstance().appPreferences.getClienteActual();
    /**
     * Lets the suggested-articles list open automatically at most once per screen. The start-up,
     * the Cargar button and the search button each clear it when they open the list.
     */
    public boolean mostrarSugeridosPendiente = true;
    public Pedido pedido = null;
    /**
     * Reported back by the article list. The search button uses it to decide whether the last
     * loaded code is offered again as starting text.
     */
    public boolean pantallaSugeridos = false;
    public List<ItemData> itemsSugeridos = null;
    public SugerenciasArticuloAdapter adapterArticulos = null;
    /**
     * Code of the last item added successfully. It seeds the next article search and is returned
     * to the caller by finalizarPedido.
     */
    public String ultimoCodigoProductoCargado = null;
    /**
     * Discount and bonus caps as percentage strings, empty when none applies. They are set from
     * bonuses in mostrarArticulo, setDescuentos and cargarItemEditar, and read by guardarItem,
     * actualizarBonificacion and the discount watcher.
     */
    public String topeDescuento = "";
    public String topeBonificacion = "";
    public ProgressBar progressStock = null;
    /**
     * True when the client has bulto or unit price lists. Then the quantity decides which lists
     * cargarListasPrecio offers, and guardarItem requires a selected list.
     */
    public boolean tieneListaBultos = false;
    /**
     * Minimum company discount and extra action discount of the current article for the selected
     * list. They are recomputed whenever an article is chosen, edited or saved, and zeroed by
     * limpiarDetalleArticulo.
     */
    public double descuentoMinimo = 0.0;
    public double descuentoExtra = 0.0;
    public MVBarcodeScanner.ScanningMode modoEscaner = null;
    public int[] formatosBarcode = null;
    public MenuItem menuNuevoPedido = null;
    public MenuItem menuActualizarStock = null;
    public MenuItem menuLectorBarras = null;
    /**
     * timerStock re-enables the manual stock menu item after 120 s. timerContadorStock drives the
     * 10 s countdown shown during an automatic update and is cancelled when that update ends.
     */
    public CountDownTimer timerStock = null;
    public CountDownTimer timerContadorStock = null;
    /**
     * True from onPreExecute to onPostExecute of StockUpdateTask. While it is set, actualizarStock
     * starts nothing, and typing a quantity hides the keyboard and shows the progress overlay.
     */
    public boolean actualizandoStock = false;
    /**
     * Result of the last stock task: 1 after a successful download, 0 otherwise. It is written on
     * the background thread.
     */
    public int resultadoStock = 1;
    /**
     * Whether the running update was started automatically. actualizarStock sets it before
     * starting the task, and the task reads it to choose between a toast and stopping the
     * countdown.
     */
    public boolean actualizacionAutomatica = false;

    public CargaPedidos() {
        System.currentTimeMillis();
        System.currentTimeMillis();
    }

    /**
     * Resolves the article from the typed code lazily and caches it in articuloActual2. The cache
     * changes only through setArticuloActual, so after seleccionarArticulo stores null for an
     * unknown code, the next call looks the field text up again. With an empty code field it
     * returns the cached value, possibly null.
     */
    public final Articulo obtenerArticulo() {
        if (articuloActual2 == null) {
            String codigo = txtCodProducto.getText().toString();
            if (codigo.length() > 0) {
                articuloActual2 = MyApp.getInstance().appPreferences.getArticulo(codigo);
            }
        }
        return articuloActual2;
    }

    public final void setArticuloActual(Articulo articulo) {
        articuloActual2 = articulo;
    }

    /**
     * True when there is no component list or every row reports complete. guardarItem refuses a
     * visible combo list that fails this check with code 4.
     */
    public final boolean combosCompletos() {
        if (componentesCombo != null) {

            for(int i = 0; i < componentesCombo.size(); i++){
                RowComboComponente  comp =componentesCombo.get(i);

                if (!comp.isComplete()) {
                    return  false;
                }
            }
        }
        return true;
    }

	/**
	 * The title shows the operation type, Palette.hashPrefix, the id or " ?" while unsaved, the
	 * item count in angle brackets and the invoice number when set. For example, 3 previous and 2
	 * added items show <5>. Operation types 1 and 2 colour the strip, and other types keep the
	 * colour it has.
	 */
	public final void actualizarTitulo(long operacionId2) {
		int nuevosItems = itemsAgregados + itemsPrevios;
		this.setTitle(pedido.getTipoOperacion() + " "
        + Palette.hashPrefix
        + (operacionId2 != -1 ? operacionId2 : " ?")
        + " <" + nuevosItems + ">"
        + (pedido.nroFactura != null ? " " + pedido.nroFactura : ""));
		
		
		toolbar.setSubtitle(subtitulo);

		switch (tipoOperacion) {
		case 1:
			identificadorCarga.setBackgroundResource(R.color.estadoPedidos);
			break;
		case 2:
			identificadorCarga.setBackgroundResource(R.color.estadoPresupuesto);
			break;
		default:
			break;
		}

    }

	/**
	 * Linear search by list code. When nothing matches it returns the list size, for example 2 for
	 * options "1" and "3" searched with "2".
	 */
	public final int indiceDeLista(String lista) {
        int i = 0;
        for (int l = opcionesListaPrecio.size(); i < l; i++) {
            if (opcionesListaPrecio.get(i).getLista().equals(lista)) {
                return i;
            }
        }
        return i;
    }

    public final void seleccionarListaPrecio(String lista) {
        int index = indiceDeLista(lista);
        // The size returned for an unknown list is never below the spinner count, so an unknown
        // list leaves the current selection unchanged.
        if (index < spinnerListaPrecios.getCount()) {
			spinnerListaPrecios.setSelection(index);
        }
    }

    /**
     * Binds every view field and sets the initial visibility. onCreate must call it before any
     * listener or display method touches these fields.
     */
    public void inicializarVistas() {
        tvCodDesTitle = findViewById(R.id.tvCodDesTitle);
        progressStock = findViewById(R.id.progressBarUpdateStock);
        txtCant = findViewById(R.id.txtCant);
        // The layout has two variants of the discount field and of the chained-discount button.
        // The plain ones are used when company discounts are hidden and either discounts or
        // profitability is off, and the profitability variants otherwise.
        txtDesc = findViewById(
                !MyApp.getInstance().appPreferences.muestraDescuentosEmpresa() && (!MyApp.getInstance().appPreferences.isDescuentoEnabled() || !MyApp.getInstance().appPreferences.isRentabilidadHabilitada()) ? R.id.txtDesc :
                        R.id.txtDescConRentabilidad);
        btDescuentoCombinado = findViewById(!MyApp.getInstance().appPreferences.muestraDescuentosEmpresa() && (!MyApp.getInstance().appPreferences.isDescuentoEnabled() || !MyApp.getInstance().appPreferences.isRentabilidadHabilitada())
                ? R.id.btDescuentoCombinado : R.id.btDescuentoCombinadoConRentabilidad);
        // Runs after txtDesc is bound because it enables or disables that field. No article is
        // loaded yet, so the combo argument is false.
        setSeleccionVisible(MyApp.getInstance().appPreferences.isDescuentoBloqueado(),
				false);
        filaRentabilidad = findViewById(R.id.filaRentabilidad);
		llComboComponentes = findViewById(R.id.ll_combo_component_list);
        layoutListaPedidos = findViewById(R.id.ll_ListaP);
        checkBoxBusqueda = findViewById(R.id.checkBoxType);
        tvDescuento = findViewById(R.id.tvDesc);
        txtBonificacion = findViewById(R.id.txtbonificacion);
        tvBonificacion = findViewById(R.id.tvBonificacion);
        tvBonificacionValor = findViewById(R.id.tvBonificacionValue);
        tvRentabilidad = findViewById(R.id.tvRentabilidad);
        spinnerListaPrecios = findViewById(R.id.listaLP);
        tvListaPrecio = findViewById(R.id.tvLP);
        txtSinCargo = findViewById(R.id.txtSC);
        tvSinCargo = findViewById(R.id.tvSC);
        labelTopeVenta = findViewById(R.id.labelTopeVenta);
        labelMinVenta = findViewById(R.id.labelMinVenta);
        txtPeso = findViewById(R.id.txtPeso);
        tvPeso = findViewById(R.id.tvPeso);
        iconReposicion = findViewById(R.id.iconRep);
        iconFaltante = findViewById(R.id.iconFalt);
        iconNoPermitido = findViewById(R.id.iconNotAllowed);
        btFinalizarPedido = findViewById(R.id.b_FinP);
        btCargarPedido = findViewById(R.id.b_CargarP);
        identificadorCarga = findViewById(R.id.vIdentificatorCargaPed);
        tvDescripcion = findViewById(R.id.row_item_carga_descripcion);
        tvPrecioUnitario = findViewById(R.id.row_item_carga_preciouni);
        tvPrecio = findViewById(R.id.row_item_carga_precio);
        tvTotal = findViewById(R.id.row_item_carga_total);
        txtCodProducto = findViewById(R.id.txtCodProd);
        btBuscarProducto = findViewById(R.id.btn_cargaPed_buscarProd);
        tlStock = findViewById(R.id.tl_item_carga_stock);
        tvStockBultos = findViewById(R.id.row_item_carga_stock_B);
        tvStockUnidades = findViewById(R.id.row_item_carga_stock_U);
        tvUxbFxb = findViewById(R.id.tvUxBFxB);
        tvDescSugerido = findViewById(R.id.tvDescSugerido);
        iconEsPesable = findViewById(R.id.icon_espesable);
        tvPesoUnitario = findViewById(R.id.tv_peso);
        // Stock, pack details, weight and total start hidden. seleccionarArticulo and
        // showArticleDetails show them once an article is found.
        tlStock.setVisibility(View.INVISIBLE);
        tvUxbFxb.setVisibility(View.INVISIBLE);
		iconEsPesable.setVisibility(View.INVISIBLE);
		tvTotal.setVisibility(View.INVISIBLE);
        tvPesoUnitario.setVisibility(View.INVISIBLE);

        if(MyApp.getInstance().appPreferences.isRentabilidadHabilitada() == true) {
        tvRentabilidad.setVisibility(View.VISIBLE);
        } else {
    	tvRentabilidad.setVisibility(View.GONE);
		}
        labelMinVenta.setVisibility(View.GONE);


        layoutProgresoStock = findViewById(R.id.progressBarUpdateStockBackground);
        tvContadorStock = findViewById(R.id.txt_update_stock_auto_counter);

        tvDA = findViewById(R.id.row_item_carga_DA);
    }

    /**
     * Compounds the chained discounts into one percentage. Each entry loses "%" and spaces and has
     * its comma turned into a point, and the remaining fractions are multiplied together.
     */
    public final String calcularDescuentoCombinado() {
        String valor = "";

        // A parse failure anywhere, a null list or an empty list all leave the result as the empty
        // string.
        try {
            if (descuentosCombinados.size() > 0) {
                double total = 1;

                for (int i = 0; i < descuentosCombinados.size(); i++) {
                    String p = descuentosCombinados.get(i).replace("%", "").replace(" ", "").replace(",", ".");

                    // Worked case: "10 %" and "5 %" give 0.90 × 0.95 = 0.855, so the result is (1
                    // − 0.855) × 100 = 14.5, rounded to two decimals.
                    double part = (1 - (Double.parseDouble(p) / 100));

                    total = total * (part);
                }

                valor = String.valueOf(FormatUtil.roundTo((1 - total) * 100, 2));
            }
        } catch (Exception e) {

        }

        return valor;
    }

    /**
     * Joins the entries with ";" after the same cleanup and drops the trailing separator. For
     * example, "10 %" and "5,5 %" give "10;5.5". cargarItemEditar splits this format back into the
     * list, and an empty list gives "".
     */
    public final String serializarDescuentos() {
        String valor = "";

        try {
            StringBuilder cb = new StringBuilder();

            for (int i = 0; i < descuentosCombinados.size(); i++) {
				cb.append(descuentosCombinados.get(i).replace("%", "").replace(" ", "").replace(",", "."));
                cb.append(";");
            }

            if (cb.length() > 0) {
                valor = cb.toString();
                valor = valor.substring(0, valor.length() - 1);
            }
        } catch (Exception e) {

        }

        return valor;
    }

    /**
     * Validates the form, then adds a new item or, with isUpdate, updates the selected one.
     * Returns 7 for an unknown article, 3 for a rejected quantity, 2 for a sale cap, the item
     * limit or a failed controller validation, 4 for an incomplete combo and 6 for a discount
     * below the minimum. Otherwise it returns 1 when itemsAgregados is above zero and 0 when not,
     * so 1 can come back from a call that added nothing.
     */
    public final int guardarItem(boolean isUpdate) {
        String codProducto = txtCodProducto.getText().toString();
        String cant_string = txtCant.getText().toString();
        String peso = "";
        String listaprecio = "";
        String sinCargo = "";
        String fechaEnt = "";
        String fechaEntPost = "";
        String nrofact = "";
        String nroRemito = null;

        // The unit price held in the tag of tvPrecioUnitario goes to the controller as the combo
        // unit price. It is 0 when no price is shown.
        Double precioUnitario = obtenerPrecioUnitario();
		double precioUnitarioCombo = 0;
        if (precioUnitario != null) {
			precioUnitarioCombo = precioUnitario;
        }

        // A non-empty code that resolves to no article stops here. An empty code passes these
        // checks but adds nothing, because saving below needs a code.
        Articulo articulo = MyApp.getInstance().appPreferences.getArticulo(codProducto);

		if (!codProducto.isEmpty() && articulo == null) {
			txtCodProducto.setError(getString(R.string.articulo_inexistente));
            return 7;
        }

        // The minimum and extra discounts are refreshed for the currently selected list before the
        // checks below use them.
        if(articulo != null){
			this.descuentoMinimo = calcularDescuentoMinimo(articulo);
			this.descuentoExtra = calcularDescuentoExtra(articulo);
        }

		// The quantity check runs first. A visible tope label, shown by mostrarArticulo when the
		// order total would exceed the client's cap, then blocks saving with code 2.
		if (!FormatUtil.isDecimalIntegerPartZero(cant_string, tieneListaBultos)) {
			txtCant.setError(getString(R.string.errorcantidadbultoyunidad));
            return 3;
        } else if (labelTopeVenta.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, getString(R.string.maximo_tope_venta_msg), Toast.LENGTH_LONG).show();
            return 2;
        }

		// Refuses a new item once the order holds maxItems items. With maxItems 20, 18 added plus
		// 2 previous gives 20 > 19. Updates and empty quantities are exempt.
		if ((itemsAgregados + itemsPrevios) > (maxItems - 1) && cant_string.length() > 0 && !isUpdate) {
			mensajeDialogo = getString(R.string.cant_max_items_factura_msg) + " = " + maxItems;
			Toast.makeText(getApplicationContext(), mensajeDialogo, Toast.LENGTH_SHORT).show();
            return 2;
        }

		// A visible combo list needs every component filled in before the item can be saved.
		if (rvComboOpciones.getVisibility() == View.VISIBLE && !combosCompletos()) {
			mostrarAdvertencia(getResources().getString(R.string.combo_details_must_be_filled));
            return 4;
        }

        String descCombinados = "";
        // With chained discounts enabled and isBonusEnabled, the serialized list is stored with
        // the item, and the compounded value below replaces whatever is typed in the discount
        // field.
        if(MyApp.getInstance().appPreferences.isDescuentoCombinadoHabilitado() == true && isBonusEnabled){
        	descCombinados = serializarDescuentos();
        }
        String sDesc = "";
        if (MyApp.getInstance().appPreferences.isDescuentoEnabled() || MyApp.getInstance().appPreferences.muestraDescuentosEmpresa()) {
            sDesc = txtDesc.getText().toString();
            // Text that is not a valid number counts as no discount. The bonus and free-unit
            // fields below follow the same rule.
            if (!FormatUtil.isValidNumberText(sDesc)) {
                sDesc = "";
            }
			if (MyApp.getInstance().appPreferences.isDescuentoCombinadoHabilitado() && isBonusEnabled) {
                sDesc = calcularDescuentoCombinado();
			}
		}

        String sBonificacion = "";
        if (MyApp.getInstance().appPreferences.muestraDescuentosEmpresa()) {
            sBonificacion = txtBonificacion.getText().toString();
            if (!FormatUtil.isValidNumberText(sBonificacion)) {
                sBonificacion = "";
            }
        }

        // The typed discount, the company bonus when shown and the extra discount must add up to
        // at least descuentoMinimo. With minimum 15, discount 10, bonus 0 and extra 3 the sum is
        // 13, so code 6 is returned. When neither discount field is enabled the minimum cannot be
        // met, and the item is refused outright.
        if (this.descuentoMinimo != 0) {

            if (!MyApp.getInstance().appPreferences.isDescuentoEnabled() && !MyApp.getInstance().appPreferences.muestraDescuentosEmpresa()) {
                Toast.makeText(this, getString(R.string.pedido_error_min_desc, String.valueOf(this.descuentoMinimo)), Toast.LENGTH_LONG).show();
                return 6;
			} else {

                double descClulaSuma = 0;

                if (sDesc.isEmpty() == false) {
                    descClulaSuma = Double.parseDouble(sDesc);
                }

                if (MyApp.getInstance().appPreferences.muestraDescuentosEmpresa()) {
                    String bonifi = txtBonificacion.getText().toString();

                    if (bonifi.isEmpty() == false) {
                        descClulaSuma += Double.parseDouble(bonifi);
                    }
                }

                descClulaSuma = descClulaSuma + this.descuentoExtra;

                if (descClulaSuma < this.descuentoMinimo) {
                    Toast.makeText(this, getString(R.string.pedido_error_min_desc, String.valueOf(this.descuentoMinimo)), Toast.LENGTH_LONG).show();
                    return 6;
                }
            }
        }

        if (MyApp.getInstance().appPreferences.isPesoHabilitado()) {
            peso = txtPeso.getText().toString();
        }

        if (MyApp.getInstance().appPreferences.isSinCargoHabilitado()) {
            sinCargo = txtSinCargo.getText().toString();
            if (!FormatUtil.isValidNumberText(sinCargo)) {
                sinCargo = "";
            }
        }

        if (MyApp.getInstance().appPreferences.usaListaPrecio()) {

            OpcionListaPrecio listaPreciosSeleccionada = (OpcionListaPrecio) spinnerListaPrecios.getSelectedItem();

            if (listaPreciosSeleccionada != null) {
                listaprecio = listaPreciosSeleccionada.getLista();
            }
        }

		// A selected list is required only when the client has bulto or unit lists. Otherwise an
		// empty list is accepted.
		boolean tieneLista = !tieneListaBultos || listaprecio.length() != 0;

        // An item is saved only with a code and a quantity other than the bare signs ".", "-" or
        // "-.". Anything else skips saving and falls through to the final return.
        if ((codProducto.length() != 0 && cant_string.length() != 0) && (!cant_string.equals("."))
                && (!cant_string.equals("-")) && (!cant_string.equals("-.")) && tieneLista) {

            // Los códigos especiales de remito numeran el pedido con el contador guardado en preferencias
            if (codProducto.equals(".008") || codProducto.equals(".0089")) {
                // Takes the stored counter for the remito number. Once the item is saved, the next
                // value is stored with commit, which writes synchronously. For example, stored "41" gives the order
                // "41" and leaves "42". A stored value that does not parse starts again at 0.
                Pedido pedidoRemito = pedido;
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                long nroFactura = 0;
                try {
					nroFactura = Long.parseLong(prefs.getString("nroRemito", "0"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
				nroRemito = String.valueOf(nroFactura);

				// Builds the text stored with the order: the number, then the order's total, net,
				// discount, VAT, internal tax and perception amounts, each after "#".
				// String.format uses the default locale, so the replacement turns a decimal comma
				// such as " $1234,50" into " $1234.50".
				nrofact = "NFACT:" + nroRemito + ";TOTALES#" +
						String.format(" $%.2f", pedidoRemito.total) + "#" +
						String.format(" $%.2f", pedidoRemito.totalNeto) + "#" +
						String.format(" $%.2f", pedidoRemito.totalDesc) + "#" +
						String.format(" $%.2f", pedidoRemito.totalIVA) + "#" +
						String.format(" $%.2f", pedidoRemito.totalImpInt) + "#" +
						String.format(" $%.2f", pedidoRemito.totalPercep);
				nrofact = nrofact.replace(",", ".");
            }

			// The bonus cap tope2 is passed only when company discounts are shown and bonuses need
			// no authorization. Otherwise it is empty.
			String tope = this.topeDescuento;
			String tope2 = (!MyApp.getInstance().appPreferences.muestraDescuentosEmpresa() || MyApp.getInstance().appPreferences.isBonifConAutorizacion()) ? "" : this.topeBonificacion;

            double dValido1 = 0;
			double dValido2 = 0;

            if (sDesc.isEmpty() == false) {
                dValido1 = Double.parseDouble(sDesc);
            }

            // The extra discount is folded into the stored discount and capped at 100. For
            // example, typed 95 plus extra 10 gives 105, stored as "100.0", and a total of 0 or
            // less is stored as empty. cargarItemEditar subtracts the extra again when it reloads
            // the item.
            dValido1 += this.descuentoExtra;

            if (dValido1 > 100) {
				dValido2 = 100;
            } else {
				dValido2 = dValido1;
            }

			sDesc = dValido2 > 0 ? String.valueOf(dValido2) : "";

            // Update path. A failed validation returns 2. On success the remito counter advances,
            // bonuses are reapplied, today's orders are reloaded and the screen closes through
            // finalizarPedido. An exception shows the error dialog and falls through to the final
            // return.
            if (isUpdate) {
                try {
                    boolean esValido = MyApp.getInstance().pedidoController.validateArticleItem(this, articulo, cant_string, sDesc, sinCargo, sBonificacion, tope, tope2, pedido, obtenerListaPrecioSeleccionada());
                    if (!esValido) {
                        return 2;
                    }

                    if (MyApp.getInstance().pedidoController.updateItemChecked(pedido, this, codProducto, cant_string, sDesc, sBonificacion, peso, listaprecio, sinCargo, fechaEnt, 
                            fechaEntPost, nrofact, null, indexLSeleccionado, indexPedidoSeleccionado, descCombinados, componentesCombo, precioUnitarioCombo)) {
                        guardarNroRemito(nroRemito);
                        MyApp.getInstance().pedidoController.applyBonificaciones(pedido, client);
                        MyApp.getInstance().dataSync.loadPedidosHoy();

                        finalizarPedido();
                    }
                    
                } catch (Exception e) {
                    mensajeDialogo = e.getMessage();
                    showDialog(DIALOG_ERROR_ID);
                    e.printStackTrace();
                }
            } else {
                // Add path. On success the remito number is stored, bonuses are reapplied, the
                // form is cleared for the next article and the new-order menu becomes visible.
                // Controller errors are mapped to a warning, and codes not listed give an empty
                // message.
                PedidoCRUDResult itemResult;
                try {
                    boolean esValido = MyApp.getInstance().pedidoController.validateArticleItem(this, articulo, cant_string, sDesc, sinCargo, sBonificacion, tope, tope2, pedido, obtenerListaPrecioSeleccionada());
                    if (!esValido) {
                        return 2;
                    }
                    itemResult = MyApp.getInstance().pedidoController.addItem(pedido, this, codProducto, cant_string, sDesc, sBonificacion, peso, listaprecio, sinCargo, fechaEnt, 
                        fechaEntPost, nrofact, null, descCombinados, componentesCombo, MyApp.getInstance().appPreferences.getClienteActual(), precioUnitarioCombo);
                    if (itemResult.success) {
                        guardarNroRemito(nroRemito);
                        MyApp.getInstance().pedidoController.applyBonificaciones(pedido, client);
                        itemsAgregados++;
                        // The code is read before setArticuloActual(null) empties the cache. It
                        // seeds the next article search and is returned to the caller.
                        Articulo articuloCargado = obtenerArticulo();
                        ultimoCodigoProductoCargado = articuloCargado != null ? articuloCargado.codigo : null;

                        setArticuloActual(null);

                        limpiarFormulario();
                        totalItemsPedido = totalItemsPedido + 1;
                        if (menuNuevoPedido != null) {
                            menuNuevoPedido.setVisible(true);
                        }
                    } else {
                        String message = "";
                        switch (itemResult.error) {
                            case ARTICLE_BLOCKED:
                                message = getResources().getString(R.string.articulobloqueadoinexistente);
                                break;
							case ARTICLE_NOTFOUND:
                                message = "No existe articulo" + "\nActualice la Base Articulos";
                                break;
                            case ARTICLE_BLOCKED_BY_SEGMENT:
                                message = getResources().getString(R.string.combo_Bloqueado_Para_Ramo_Segmento);
                                break;
                            default:
                                break;
                        }
						mostrarAdvertencia(message);
                    }

                } catch (Exception e) {
                    mensajeDialogo = e.getMessage();
                    showDialog(DIALOG_ERROR_ID);
                    e.printStackTrace();
                }
            }
        }

		// The chained discount list is emptied after every call that reaches here, whether or not
		// an item was saved.
		if (descuentosCombinados != null && adapterOpciones != null) {
            descuentosCombinados.clear();
            adapterOpciones.notifyDataSetChanged();
        }
        if (itemsAgregados > 0){
            return  1;
        }
        return 0;
    }

    /**
     * nroRemito is null for ordinary articles, so nothing is stored for them. Long.parseLong
     * cannot fail here because guardarItem built the value from a parsed long.
     */
    private void guardarNroRemito(String nroRemito) {
        if (nroRemito == null) {
            return;
        }
        pedido.nroFactura = nroRemito;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("nroRemito", String.valueOf(Long.parseLong(nroRemito) + 1));
        editor.commit();
    }

    /**
     * Adds the typed item as a new one. When that returns 1, the order is marked ready and saved
     * with check-in, and the id it received is recorded. "Guardando..." is shown only on a final
     * save without the minimum-sale warning. Returns the guardarItem code, or 0 when a save is
     * already running.
     */
    public int guardarPedido(boolean esGuardadoFinal) {
        int guardado = 0;
        if(!guardando) {
            guardando = true;
            guardado = guardarItem(false);
            if (guardado == 1) {
            	
           		if (esGuardadoFinal && labelMinVenta.getVisibility() != View.VISIBLE) {
                    setTitle("Guardando...");
            	}
                pedido.isReadyToSend = Boolean.TRUE;
                MyApp.getInstance().pedidoController.saveOrderWithCheckin(pedido);
                operacionId = pedido.getId() != null ? pedido.getId() : -1L;
            }
            guardando = false;
        }
        return guardado;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Managed dialogs are created once per id and then reused, so the error text is set here
        // before every showing. The cast holds because that dialog comes from the androidx
        // builder.
        super.onPrepareDialog(id, dialog, args);
        if (id == DIALOG_ERROR_ID) {
            ((AlertDialog) dialog).setMessage(mensajeDialogo);
        }
    }

    /**
     * Builds the legacy managed dialogs. DIALOG_ERROR_ID shows the current mensajeDialogo each
     * time it is shown.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        if (id == DIALOG_ERROR_ID) {
            return new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme).setTitle("Error").setMessage(mensajeDialogo)
                .setCancelable(false).setIcon(R.mipmap.ic_dialog_alert_light).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        } else if (id == DIALOG_NUEVOP_ID) {
            // "Si" starts a new order only when no minimum-sale warning is visible. Otherwise it
            // warns with the client's minimum and keeps the current order. "No" just dismisses the
            // dialog.
            return new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme).setTitle(getString(R.string.title_nuevo_pedido_corte_boleta_dialog))
                    .setMessage(getString(R.string.msg_nuevo_pedido_corte_boleta_dialog)).setCancelable(false).setIcon(R.mipmap.ic_dialog_alert_light)
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (labelMinVenta.getVisibility() == View.VISIBLE) {
                                Cliente cliente = MyApp.getInstance().appPreferences.getClienteActual();

								mostrarAdvertencia(getString(R.string.pedido_error_tope_minimo_venta) + cliente.minVenta);
                            } else {
                                nuevoPedido();
                            }

                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).create();
        } else {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		// Set-up runs in order: extras, then saved state, then loading the order, then binding
		// views. The listeners, inicializarVistas and the list set-up all read the order and the
		// client.
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.a_carga_ped_combo);
			activity = this;

			toolbar = findViewById(R.id.toolbar);

			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
				// Defaults when an extra is missing: operation type 1, no order id, no selected
				// item and zero items.
				tipoOperacion = bundle.getInt("TIPOOP", 1);
				operacionId = bundle.getLong("operacion_id", -1);
				subtitulo = bundle.getString("subTitleDatosPDV");
				indexLSeleccionado = bundle.getLong("I_Pedido_IndexLSelected", -1);
				indexPedidoSeleccionado = bundle.getInt("I_Pedido_View_IndexSelected", -1);
				totalItemsPedido = bundle.getInt("I_Pedido_Count", 0);
            }

        if (descuentosCombinados == null) {
            descuentosCombinados = new ArrayList<String>();
        }
        // After recreation the saved chained discounts and order id replace the values from the
        // extras. The caps come back later, in onRestoreInstanceState.
        if (savedInstanceState != null) {
            descuentosCombinados = savedInstanceState.getStringArrayList("listDescuentosComb");
            operacionId = savedInstanceState.getLong("operacion_id");
            actualizandoStock = false;
        }
        // getOrNewPedido receives the id, −1 when none, together with the type and the current
        // client. itemsPrevios counts existing items only for an order that already has an id.
        pedido = MyApp.getInstance().pedidoController.getOrNewPedido(operacionId, tipoOperacion, MyApp.getInstance().appPreferences.getClienteActual());
        if (pedido != null && pedido.getId() != null) {
				itemsPrevios = pedido.getItemsCount();
            
        }

        inicializarVistas();

        rvComboOpciones = (RecyclerView) findViewById(R.id.recycler_view_combo_options);

        // The item to edit is looked up by indexLSeleccionado. Its quantity seeds the combo
        // adapter, and when hayItemInicial it is loaded into the form further down.
        PedidoItem item = pedido.getItem(indexLSeleccionado);

        registerForContextMenu(rvComboOpciones);

        rvComboOpciones.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);

        rvComboOpciones.setLayoutManager(layoutManager);
        rvComboOpciones.setItemAnimator(new DefaultItemAnimator());

        String cantidadActual = null;
        if(item != null){
            cantidadActual = item.cant;
		}
		comboAdapter = new ComboComponentesAdapter(componentesCombo, client.lista, cantidadActual);

        // Tapping a component opens CargaComboComponente with that component. The edited copy
        // comes back in onActivityResult and replaces the row with the same component code.
        comboAdapter.setOnItemClickListener(new ComboComponentesAdapter.ComboItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                RowComboComponente comp = componentesCombo.get(position);
                Intent i = new Intent(activity, CargaComboComponente.class);
                i.putExtra(EXTRA_COMBO_COMPONENTE, comp);
                startActivityForResult(i, RESULT_COMBO_COMPONENTE_CHANGED);
            }
        });

        rvComboOpciones.setAdapter(comboAdapter);

        final boolean isIniciarAlfanumerico = MyApp.getInstance().appPreferences.isAutocompletarArticulosEnabled();

        // The same preference loads suggestions again below. cargarSugerencias builds the adapter
        // only once, so the second call changes nothing.
        if (isIniciarAlfanumerico == true)
            cargarSugerencias();

		// Picking a suggestion only moves focus to the quantity. The code change itself is handled
		// by the code field's FieldWatcher.
		txtCodProducto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				txtCant.requestFocus();
			}
        });

        boolean isBusquedaAlfanumerica = MyApp.getInstance().appPreferences.isAutocompletarArticulosEnabled();
        checkBoxBusqueda.setChecked(isBusquedaAlfanumerica);

        // Code search uses numeric input with decimals. Alphanumeric search uses text input
        // without keyboard suggestions.
        if (isBusquedaAlfanumerica == false) {
			txtCodProducto.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            busquedaAlfanumerica = false;
        } else {
            cargarSugerencias();
			txtCodProducto.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            busquedaAlfanumerica = true;
        }


        checkBoxBusqueda.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {

                // Unchecking clears the suggestions only when alphanumeric search was off at
                // start-up, so start-up suggestions survive toggling. The field label switches
                // between "Cod:" and "Des:".
                if (!isChecked) {

					txtCodProducto.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    busquedaAlfanumerica = false;

					if (!isIniciarAlfanumerico) {
						if (adapterArticulos != null) {
                            limpiarSugerencias();
                        }
                    }

					tvCodDesTitle.setText("Cod:");
                } else {
                    cargarSugerencias();
					txtCodProducto.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    busquedaAlfanumerica = true;

					tvCodDesTitle.setText("Des:");
                }
				FireBaseUtil.logAnalyticsEvent(getApplicationContext(), "OPERACIONES_PEDIDO", "BUSQUEDA_ALFANUM", "Check Busq. AlfaNum " + (isChecked ? "OFF" : "ON"));
            }
        });

		tieneSugeridos = Articulo.hayArticulosSugeridosDelCliente(client);

        // Opens the article list in pick mode. The suggested filter is requested once, only when
        // adding, and only if the preference and the client's suggestions allow it. The last
        // loaded code is passed as starting text, except when it came from the suggested screen
        // and is itself one of the client's suggestions.
        btBuscarProducto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ListaArticulosSimple.class);
                intent.putExtra("elegircodArt", true);
                intent.putExtra("operacion_id", operacionId);

                if (!modoEditarItem && MyApp.getInstance().appPreferences.isFilterBySuggestedEnabled() == true) {
                    if (mostrarSugeridosPendiente && tieneSugeridos) {
                        mostrarSugeridosPendiente = false;
                        intent.putExtra("mostrarSugeridos", true);
                    }
                }

                intent.putExtra("haySugeridos", tieneSugeridos);


                Articulo articulo = MyApp.getInstance().appPreferences.getArticulo(ultimoCodigoProductoCargado);

				if (pantallaSugeridos && articulo != null && articulo.esArticuloSugeridoDelCliente(client)) {
                    intent.putExtra("I_CodigoArticuloEscritoEnCarga", "");
				} else {
                    intent.putExtra("I_CodigoArticuloEscritoEnCarga", ultimoCodigoProductoCargado);
				}

				FireBaseUtil.logAnalyticsEvent(getApplicationContext(), "OPERACIONES_PEDIDO", "BUSCAR_PRODUCTOS_POR_LINEA", "Busqueda de productos por lupa cargaPed");

                startActivityForResult(intent, SELECT_PRODUCTO_REQUEST_CODE);
            }
        });

		// hayItemInicial is fixed here for the life of the screen, and tieneListaBultos is
		// recomputed below.
		hayItemInicial = indexLSeleccionado != -1;
		tieneListaBultos = false;

        // A blocked price list cannot be changed. Choosing a list redisplays the article with
        // cambioLista true, so mostrarArticulo does not rebuild the list adapter that fired the
        // selection.
        if (MyApp.getInstance().appPreferences.usaListaPrecio() == true) {
            if (MyApp.getInstance().appPreferences.isListaPrecioBloqueada() == true) {
                spinnerListaPrecios.setEnabled(false);
                spinnerListaPrecios.setClickable(false);
            }
			spinnerListaPrecios.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					mostrarArticulo(obtenerArticulo(), false, true);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            
            String listasParaBultos = client.listasParaBultos;
            String listasParaUnidades = client.listasParaUnidades;

			// Either kind of list, bulto or unit, turns on tieneListaBultos.
			if (listasParaBultos != null && listasParaBultos.length() > 0) {
				tieneListaBultos = true;
			} else if (listasParaUnidades != null && listasParaUnidades.length() > 0) {
				tieneListaBultos = true;
			}

            cargarListasPrecio(obtenerArticulo());
        } else {
            spinnerListaPrecios.setVisibility(View.GONE);
            tvListaPrecio.setVisibility(View.GONE);
        }

        if (MyApp.getInstance().appPreferences.isSinCargoHabilitado() == false) {
            tvSinCargo.setVisibility(View.GONE);
            txtSinCargo.setVisibility(View.GONE);
        } else {
            txtSinCargo.setEnabled(!MyApp.getInstance().appPreferences.isSinCargoBloqueado());
        }

        if (MyApp.getInstance().appPreferences.isPesoHabilitado() == false) {
            tvPeso.setVisibility(View.GONE);
            txtPeso.setVisibility(View.GONE);
        }

        // Captured before cargarItemEditar can paint the edit colour through setModoEdicion.
        fondoOriginal = getWindow().getDecorView().getBackground();

        configurarVisibilidadDescuentos(MyApp.getInstance().appPreferences.isDescuentoEnabled(),
				MyApp.getInstance().appPreferences.muestraDescuentosEmpresa(),
				MyApp.getInstance().appPreferences.isRentabilidadHabilitada());
        mostrarListaPedidos(MyApp.getInstance().appPreferences.usaListaPrecio());

        // An item to edit is loaded into the form. Otherwise the form starts empty, which also
        // resets the article details.
        if (hayItemInicial) {
            cargarItemEditar(item);
        } else {
            limpiarFormulario();
        }

		// Saves the typed item through guardarItem, using hayItemInicial as the update flag. Only
		// code 1 saves the order with check-in and refreshes the title, and in edit mode a
		// successful update has already closed the screen inside guardarItem. Afterwards the
		// suggested list may open once when adding, and an order with an id that is being edited
		// is marked ready and saved again.
		btCargarPedido.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                boolean tieneItemInicial = hayItemInicial;
				
                if (!guardando) {
                    guardando = true;
                    String codigo = txtCodProducto.getText().toString().trim();
                    String cantidad = txtCant.getText().toString();
                    int resultado = guardarItem(tieneItemInicial);
                    if (resultado != 2 && resultado != 0 && resultado != 3 && resultado != 4 && resultado != 6 && resultado != 7) {
                        MyApp.getInstance().pedidoController.saveOrderWithCheckin(pedido);
                        operacionId = pedido.getId() != null ? pedido.getId() : -1;
						actualizarTitulo(operacionId);
					}

                    txtDesc.setError(null);

                    txtBonificacion.setError(null);
                    guardando = false;
                }
                
                if (tieneItemInicial == false && MyApp.getInstance().appPreferences.isFilterBySuggestedEnabled() == true) {

                    if (mostrarSugeridosPendiente && tieneSugeridos) {
                        mostrarSugeridosPendiente = false;

                        Intent intent = new Intent(v.getContext(), ListaArticulosSimple.class);
                        intent.putExtra("elegircodArt", true);
                        intent.putExtra("operacion_id", operacionId);
                        intent.putExtra("mostrarSugeridos", true);
                        intent.putExtra("haySugeridos", tieneSugeridos); 
                        startActivityForResult(intent, SELECT_PRODUCTO_REQUEST_CODE);

                    }
                }

                if (hayItemInicial == true && pedido != null && pedido.getId() != null) {                	
                    pedido.isReadyToSend = Boolean.TRUE;
                    pedido.save();
                }

			}
        });

        // Saves the typed item as new through guardarPedido. The screen closes for codes 0 and 1,
        // so finishing also works with an empty form, and codes 2 to 7 keep it open.
        btFinalizarPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean esGuardadoFinal = true;

			int resultado = guardarPedido(esGuardadoFinal);
            if (resultado != 2 && resultado != 3 && resultado != 4 && resultado != 5 && resultado != 6  && resultado != 7) {
					finalizarPedido();
				}
            }
        });


        // Each input gets its own FieldWatcher, which rewrites out-of-range percentages, debounces
        // typing by 100 ms and then recomputes the display.
        AutoCompleteTextView autocompleteText = this.txtCodProducto;
        autocompleteText.addTextChangedListener(new FieldWatcher(autocompleteText));

        EditText cantText = this.txtCant;
        cantText.addTextChangedListener(new FieldWatcher(cantText));

        EditText descuentoText = this.txtDesc;
        descuentoText.addTextChangedListener(new FieldWatcher(descuentoText));

        EditText sinCargoText = this.txtSinCargo;
        sinCargoText.addTextChangedListener(new FieldWatcher(sinCargoText));

        EditText bonificacionText = this.txtBonificacion;
        bonificacionText.addTextChangedListener(new FieldWatcher(bonificacionText));

		btDescuentoCombinado.setOnClickListener(new OpenDiscountDialogListener(this));
			actualizarTitulo(operacionId);

        // When editing, set-up ends here. When adding, the suggested list may open straight away,
        // and clearing mostrarSugeridosPendiente keeps the Cargar and search buttons from opening
        // it again.
        if (hayItemInicial) {
            return;
        }

            boolean cumplePriodidad0 = tieneSugeridos && MyApp.getInstance().appPreferences.isFilterBySuggestedEnabled() && mostrarSugeridosPendiente;

            MyApp.setPendingCount(9);

			if (!modoEditarItem && cumplePriodidad0) {
				mostrarSugeridosPendiente = false;
				Intent intent = new Intent(this, ListaArticulosSimple.class);
				intent.putExtra("elegircodArt", true);
				intent.putExtra("mostrarSugeridos", true);
				intent.putExtra("haySugeridos", tieneSugeridos);
				startActivityForResult(intent, SELECT_PRODUCTO_REQUEST_CODE);
			}
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 redisplays the stock of the current article. A picked article's code is
		// written into the code field, whose FieldWatcher then selects it, and focus moves to the
		// quantity. An edited combo component replaces the row with the same component code, then
		// quantities and prices are refreshed and the keyboard is kept hidden.
		super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
		case SALTAR_A_BUSQUEDA:
				if (articuloActual != null) {
					mostrarStockArticulo(articuloActual);
				}

				break;
			case SELECT_PRODUCTO_REQUEST_CODE:

            if (resultCode == RESULT_OK) {

                Bundle b = data.getExtras();

                if (b != null) {	
                	
					pantallaSugeridos = b.getBoolean("pantallaSugeridos");
					String result = b.getString("result");
						txtCodProducto.setText(result);
						txtCodProducto.setSelection(txtCodProducto.getText().length());
						txtCant.requestFocus();

                }
            }
            break;
		case RESULT_COMBO_COMPONENTE_CHANGED:
			if (resultCode == RESULT_OK) {
                if (data != null) {

                    RowComboComponente comp = (RowComboComponente) data.getSerializableExtra(EXTRA_COMBO_COMPONENTE);

                    if (comp != null) {
						for (int i = 0; i < componentesCombo.size(); i++) {
							RowComboComponente item = componentesCombo.get(i);

							if (item.getComboComponenteCode().equals(comp.getComboComponenteCode())) {
								componentesCombo.set(i, comp);
							}
						}
					}

					comboAdapter.setCantidad(txtCant.getText().toString());
                    comboAdapter.notifyDataSetChanged();
					mostrarArticulo(MyApp.getInstance().appPreferences.getArticulo(comp.getComboCode()),
					false,
					false);
                }


                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            break;
		default:
			break;
        }
    }

    @Override
    public void onBackPressed() {
        // Stops both stock timers and the running task before leaving. A saved order is marked
        // ready to send, and the screen leaves through finalizarPedido, which keeps it open while
        // a new order with items shows the minimum-sale warning.
        if(timerStock != null) {
            timerStock.cancel();
        }
        if(timerContadorStock != null) {
            timerContadorStock.cancel();
        }
        if(stockTask != null) {
            stockTask.cancel(true);
        }

        if (pedido != null && pedido.getId() != null) {
        	pedido.isReadyToSend = Boolean.TRUE;
        	pedido.save();
        }

		finalizarPedido();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
		// Saves what onCreate and onRestoreInstanceState read back: the chained discounts, the
		// order id, both caps and the bonus-price flag.
		super.onSaveInstanceState(outState);
        outState.putStringArrayList("listDescuentosComb", descuentosCombinados);
        outState.putLong("operacion_id", operacionId);
        outState.putString("Pedidos_Carga_TopeDescuento", this.topeDescuento);
        outState.putString("Pedidos_Carga_TopeBonif", this.topeBonificacion);
        outState.putBoolean("tieneBonifxPrecio", tieneBonifPorPrecio);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so the restored caps replace any values computed while the form was
		// rebuilt.
		super.onRestoreInstanceState(savedInstanceState);
        operacionId = savedInstanceState.getLong("operacion_id");
        this.topeDescuento = savedInstanceState.getString("Pedidos_Carga_TopeDescuento");
        this.topeBonificacion = savedInstanceState.getString("Pedidos_Carga_TopeBonif");
        this.tieneBonifPorPrecio = savedInstanceState.getBoolean("tieneBonifxPrecio");
    }

    public void finalizarPedido() {

		// Only a new order with items and a visible minimum-sale warning is held back with a
		// warning. Edits, empty orders and orders above the minimum return the order id, or −1
		// without one, together with the list index and the last loaded code.
		if (!hayItemInicial && labelMinVenta.getVisibility() == View.VISIBLE && pedido != null && pedido.getItems().size() > 0) {
            Cliente cliente = MyApp.getInstance().appPreferences.getClienteActual();

			mostrarAdvertencia(getString(R.string.pedido_error_tope_minimo_venta) + cliente.minVenta);

		} else {
            Intent intent = new Intent();
            intent.putExtra("operacion_id", pedido.getId() != null ? (long) pedido.getId() : -1L);
            intent.putExtra("I_Pedido_View_IndexSelected", indexPedidoSeleccionado);
            intent.putExtra("ultimoCodigoProductoCargado", ultimoCodigoProductoCargado);

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is built only when adding. Sales get the new-order item, and sales and quotes
        // get the stock and scanner items, all shown as actions. The new-order item starts hidden,
        // and guardarItem shows it after the first item is added.
        if (!hayItemInicial) {
            if (tipoOperacion == Pedido.TIPO_OPERACION_VENTA) {
                menuNuevoPedido = menu.add(0, MENU_NUEVO_PEDIDO, 0, "Nuevo Pedido").setIcon(R.mipmap.ic_nuevo_pedido);
            }
            if (tipoOperacion == Pedido.TIPO_OPERACION_VENTA || tipoOperacion == Pedido.TIPO_OPERACION_PRESUPUESTO) {
                menuActualizarStock = menu.add(0, MENU_ACTUALIZAR_STOCK, 0, "Actualizar Stock").setIcon(R.mipmap.update_white_st_48);
                menuLectorBarras = menu.add(0, MENU_LECTOR_BARRAS, 0, "LectorCodBar").setIcon(R.drawable.ic_barcode_scan_white_48dp);
            }
            if (menuNuevoPedido != null) {
                MenuItemCompat.setShowAsAction(menuNuevoPedido, MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (menuActualizarStock != null) {
                MenuItemCompat.setShowAsAction(menuActualizarStock, MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (menuLectorBarras != null) {
                MenuItemCompat.setShowAsAction(menuLectorBarras, MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            menuActualizarStock.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    actualizarStock(false);
                    return true;
                }
            });
            menuLectorBarras.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    DialogFragment scanner = BarcodeScannerFragment.newInstance(modoEscaner,
                            new BarcodeScannerFragment.ScanListener() {
                        @Override
                        public void onBarcodesScanned(Barcode... barcodes) {
                            // One scanned code is typed into the code field after switching to
                            // alphanumeric search, and its FieldWatcher then selects the article.
                            // Several codes at once are only stored in listaBarcodes. Scan errors
                            // are ignored.
                            if (barcodes.length > 1) {
                                ultimoBarcode = null;
                                listaBarcodes = new ArrayList<>();
                                for (int i = 0; i < barcodes.length; i++) {
                                    listaBarcodes.add(barcodes[i]);
                                }
                            } else {
                                listaBarcodes = null;
                                ultimoBarcode = barcodes[0];
                            }
                            if (ultimoBarcode != null) {
                                txtCodProducto.requestFocus();
                                checkBoxBusqueda.setChecked(true);
                                busquedaAlfanumerica = true;
                                txtCodProducto.setText(ultimoBarcode.rawValue);
                            }
                        }

                        @Override
                        public void onError(String mensaje) {
                        }
                    }, formatosBarcode);
                    FireBaseUtil.logAnalyticsEvent(getApplicationContext(), "OPERACIONES_PEDIDO",
                            "BUSQUEDA_SCANNERBARCODE", "Lector Cod. Barra");
                    scanner.show(getSupportFragmentManager(), "SCANNER");
                    return true;
                }
            });
            if (menuNuevoPedido != null) {
                menuNuevoPedido.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logs the event and asks for confirmation through the dialog. The stock and scanner items
        // have returned true from their own listeners before reaching here.
        switch (item.getItemId()) {
		case MENU_NUEVO_PEDIDO:
            FireBaseUtil.logAnalyticsEvent(getApplicationContext(), "OPERACIONES_PEDIDO", "Corte_de_Boleta", "Corte de Boleta");
			showDialog(DIALOG_NUEVOP_ID);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    public void nuevoPedido() {

        // Clears the form and zeroes both counters first, so guardarPedido adds no item and
        // returns neither 1 nor a save. Any code other than 2, 3, 4 or 5 then marks the old order
        // ready, saves it, loads an order with id −1 for the same type and client, and hides the
        // new-order item.
        limpiarFormulario();

        itemsAgregados = 0;
        itemsPrevios = 0;

        boolean esGuardadoFinal = false;
		int resultado = guardarPedido(esGuardadoFinal);

        if (resultado != 2 && resultado != 4 && resultado != 5 && resultado != 3) {
            if (pedido != null && pedido.getId() != null) {
                pedido.isReadyToSend = Boolean.TRUE;
                pedido.save();
            }

            operacionId = -1;
			pedido = MyApp.getInstance().pedidoController.getOrNewPedido(operacionId, tipoOperacion, MyApp.getInstance().appPreferences.getClienteActual());

			actualizarTitulo(operacionId);

            if (menuNuevoPedido != null) {
                menuNuevoPedido.setVisible(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventoActualizarPedido evento) {
        // Only event type 1 starts an automatic stock update. Delivery is on the main thread, and
        // only between onStart and onStop while the screen is registered.
        if (evento.getTipo() == 1) {
            actualizarStock(true);
        }
    }

    @Override
    public void onStop() {
        // Unregisters from EventBus, which pairs with onStart. A saved order is marked ready to
        // send, and onResume clears that flag again while the screen is in use.
        super.onStop();
        pantallaActiva = false;
        EventBus.getDefault().unregister(this);
        if (pedido != null && pedido.getId() != null) {
            pedido.isReadyToSend = Boolean.TRUE;
            pedido.save();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        actividadDestruida = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A saved order is marked not ready while the screen is in front. onStop, the Cargar edit
        // path and onBackPressed set it back to ready.
        if (pedido != null && pedido.getId() != null) {
        	pedido.isReadyToSend = Boolean.FALSE;
        	pedido.save();
        }
    }

    /**
     * Runs the stock download off the main thread, then refreshes the article on screen. It shares
     * mensajeStock, resultadoStock and actualizandoStock with the activity. onPreExecute resets
     * the message and raises the busy flag, and onPostExecute lowers it.
     */
    public class StockUpdateTask extends AsyncTask<Void, Void, Integer> {

        @Override
        public Integer doInBackground(Void... params) {
            // Starts at 0 so that any exception leaves a failed result. Each handler appends its
            // text to the message and reports the exception to Crashlytics.
            resultadoStock = 0;
            try {
                String mensaje = MyApp.getInstance().dataSync.actualizarStock(actualizacionAutomatica);
                mensajeStock = mensaje + "\n";
                resultadoStock = 1;
            } catch (IOException e) {
                mensajeStock += e.getMessage();
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (ApiException e) {
                mensajeStock += e.message;
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (HttpRequest.HttpRequestException e) {
                mensajeStock += "SIN SE\u00d1AL. INTENTE EN OTRO MOMENTO\n";
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception e) {
                mensajeStock += e.getMessage();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return resultadoStock;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Only a download that succeeded counts as the last update.
            if (result == 1) {
                MyApp.setFechaAct(MyApp.getNowDisplay());
            }

            // A message still empty after the download gets a fixed fallback text before it is
            // shown.
            boolean fail = mensajeStock.length() == 0;
            if (fail) {
				mensajeStock = "Acceso denegado" + "\n";
            }

			// The busy flag is cleared before the finishing check, so a later update can start
			// even when this screen is going away.
			actualizandoStock = false;
        	if(activity == null || isFinishing()) {
        		return;
        	}
			if (menuActualizarStock != null) {
                menuActualizarStock.setActionView(null);
            }

            // A manual update shows the message as a toast. An automatic one stops the countdown
            // instead.
            if (!actualizacionAutomatica) {
				Toast.makeText(activity, mensajeStock.trim(), Toast.LENGTH_LONG).show();
            } else {
				timerContadorStock.cancel();
            }

			if (isCancelled() || isFinishing()) {
                return;
            }

			layoutProgresoStock.setVisibility(View.GONE);

            // The typed article is selected again so that the fresh stock figures appear. Combos
            // are skipped, and the fields are reset unless an item is being edited.
            String codigo2 = txtCodProducto.getText().toString();

			if (codigo2 != null && !codigo2.equals("")) {
				boolean esCombo = false;
                Articulo articulo = MyApp.getInstance().appPreferences.getArticulo(codigo2);
				if (articulo != null) {
					esCombo = MyApp.getInstance().appPreferences.esCombo(articulo);
                }

				if (!esCombo) {
                    seleccionarArticulo(codigo2);
					if (!modoEditarItem) {
                        resetearCampos();
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
			actualizandoStock = true;
        	mensajeStock = "";
			if (!actualizacionAutomatica) {
				Toast.makeText(activity, "Actualizando Stock...", Toast.LENGTH_SHORT).show();
        	}
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop: the screen receives EventBus events and counts as active only while
        // started.
        pantallaActiva = true;
        EventBus.getDefault().register(this);
    }


    /**
     * Starts one update at a time. A manual update disables its menu item for 120 s from the
     * start, whenever the download ends, and shows the progress bar in its place. An automatic
     * update shows a 10 s countdown in the overlay, refreshed every second, and hides the overlay
     * at the end unless the screen is finishing.
     */
    public final void actualizarStock(boolean isAutomatica) {
        if(!actualizandoStock) {
        	actualizacionAutomatica = isAutomatica;
			if (!isAutomatica) {
				menuActualizarStock.setEnabled(false);
				menuActualizarStock.setIcon(R.mipmap.update_disable_st_48);
				// The bar starts in the screen's layout; it moves into the menu item.
				if (progressStock.getParent() != null)
					((android.view.ViewGroup) progressStock.getParent()).removeView(progressStock);
				menuActualizarStock.setActionView(progressStock);
			}

        	stockTask = new StockUpdateTask();
        	stockTask.execute();
        	FireBaseUtil.logAnalyticsEvent(getApplicationContext(), "OPERACIONES_PEDIDO", "Actualiza_Stock_en_CargaPedidos", "Actualiza Stock en CargaPedidos");

			if (!isAutomatica) {
				timerStock = new CountDownTimer(120000, 1000) {

        			@Override
        			public void onTick(long millisUntilFinished) {

        			}

					@Override
					public void onFinish() {
						menuActualizarStock.setEnabled(true);
						menuActualizarStock.setIcon(R.mipmap.update_white_st_48);
					}
				};
				timerStock.start();
        	} else {
        		tvContadorStock.setText(getString(R.string.carga_pedidos_update_stock_auto_counter, "10"));
				timerContadorStock = new CountDownTimer(10000, 1000) {

        			@Override
        			public void onTick(long millisUntilFinished) {
						// The division truncates, so 9500 ms left shows 9.
						tvContadorStock.setText(getString(R.string.carga_pedidos_update_stock_auto_counter, String.valueOf((int) (millisUntilFinished / 1000))));
					}

					@Override
					public void onFinish() {
						if(!isFinishing()) {
                            layoutProgresoStock.setVisibility(View.GONE);
                        }
					}
				};
				timerContadorStock.start();
        	}
        }
    }

    /**
     * Loads a stored item into the form in edit mode. The code field is locked, and quantity,
     * weight, discount, bonus and free units are filled in. The stored unit price goes into the
     * price tag, and cargaInicialItem makes the next display take the item's current totals as
     * baselines. Combos take their components from the item, not from the catalogue.
     */
    public final void cargarItemEditar(PedidoItem item) {
       
        limpiarFormulario();
		setModoEdicion(true);

        String codProducto = item.codProducto;
        String cant = item.cant;

		// Stored chained discounts are split on ";" and each part gets " %" back, so "10;5.5"
		// becomes "10 %" and "5.5 %". A value without ";" is added alone, and an empty one adds
		// nothing.
		String descuentosCombinados = item.descuentosCombinados;
		double precioUnitario = item.precioUnitario;

        try {

            if (this.descuentosCombinados == null) {
                this.descuentosCombinados = new ArrayList<String>();
            }

            if (descuentosCombinados != null) {

				if (descuentosCombinados.contains(";")) {
					String[] items = descuentosCombinados.split(";");
                    for (int i = 0; i < items.length; i++) {
                        String dto = items[i];
						this.descuentosCombinados.add(dto + " %");
                    }
                } else {

					if (descuentosCombinados.length() > 0) {
						this.descuentosCombinados.add(descuentosCombinados + " %");
                    }
                }
            }
        } catch (Exception e) {
        }

        btBuscarProducto.setVisibility(View.GONE);
        checkBoxBusqueda.setVisibility(View.GONE);

        txtCodProducto.setFocusable(false);
        txtCodProducto.setEnabled(false);
        txtCodProducto.setFocusableInTouchMode(false);
		txtCodProducto.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.greyMed));

        txtCodProducto.setText(codProducto);

        txtCodProducto.setSelection(txtCodProducto.getText().length());
        txtCant.setText(cant);
        txtCant.setSelection(txtCant.getText().length());

        if (MyApp.getInstance().appPreferences.isPesoHabilitado()) {
            String peso = item.peso;

            if (!peso.equals("")) {
                txtPeso.setText(peso);
                txtPeso.setSelection(txtPeso.getText().length());
            }
        }

        if (MyApp.getInstance().appPreferences.isDescuentoEnabled() || MyApp.getInstance().appPreferences.muestraDescuentosEmpresa()) {

            Articulo articulo = MyApp.getInstance().appPreferences.getArticulo(item.codProducto);

			if (articulo != null) {
				this.descuentoMinimo = calcularDescuentoMinimo(articulo);
				this.descuentoExtra = calcularDescuentoExtra(articulo);
            }

            // The stored discount includes the extra discount that guardarItem added, so the extra
            // is subtracted for display. For example, stored 25.0 with extra 5 shows 20.0.
            String descuento = item.desc;

			if (!descuento.isEmpty()) {
                descuento = String.valueOf(Double.parseDouble(item.desc) - this.descuentoExtra);
            }

            if (!descuento.equals("")) {
                txtDesc.setText(descuento);
                txtDesc.setSelection(txtDesc.getText().length());
            }

            String bonificacion = item.bonificacion;
			if (MyApp.getInstance().appPreferences.muestraDescuentosEmpresa()) {
                if (!bonificacion.equals("")) {
                    txtBonificacion.setText(bonificacion);
                    txtBonificacion.setSelection(txtBonificacion.getText().length());
				} else {
                    txtBonificacion.setText("");
                }
                actualizarBonificacion();
            }
        }

        if (MyApp.getInstance().appPreferences.isSinCargoHabilitado() == true) {
            String sinCargo = item.sincargo;

            if (!sinCargo.equals("")) {
                txtSinCargo.setText(sinCargo);
                txtSinCargo.setSelection(txtSinCargo.getText().length());
            }
        }

        // Tag read by obtenerPrecioUnitario. While modoEditarItem is on, mostrarArticulo uses it
        // as the price instead of the list price.
        tvPrecioUnitario.setTag(precioUnitario);
        cargaInicialItem = true;

        Articulo articulo = obtenerArticulo();
        if (articulo != null) {

            boolean esCombo = MyApp.getInstance().appPreferences.esCombo(articulo);

			llComboComponentes.setVisibility(!esCombo ? View.GONE : View.VISIBLE);
            txtCant.setInputType(esCombo ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			setSeleccionVisible(MyApp.getInstance().appPreferences.isDescuentoBloqueado(), esCombo);

            if (esCombo) {

				componentesCombo = item.getComboComponenteList();
                comboAdapter.setComponentes(componentesCombo);
                comboAdapter.notifyDataSetChanged();
            }
        }

        // In edit mode seleccionarArticulo skips the combo reload, so the components loaded from
        // the item above stay.
        seleccionarArticulo(codProducto);

        if (MyApp.getInstance().appPreferences.isDescuentoEnabled() || MyApp.getInstance().appPreferences.muestraDescuentosEmpresa()) {

            // Caps come from the bonus matching the stored quantity and the client's list.
            Map<String, String> map = obtenerBonificacionMap(obtenerArticulo(), cant);

			this.topeDescuento = map.get("topeDescuento");
            this.topeBonificacion = map.get("topeBonificacion");
        }

        // The item's own list is selected last, after seleccionarArticulo has rebuilt the list
        // options.
        if (MyApp.getInstance().appPreferences.usaListaPrecio()) {
			String listaprecio = item.listaprecio;
            seleccionarListaPrecio(listaprecio);
        }
    }

    /**
     * Caches the article for the code, rebuilds the price lists and recomputes the minimum and
     * extra discounts. When adding, it also shows the replenishment, missing-stock and weight
     * indicators and sets up or clears the combo components. It ends by showing the article, or by
     * clearing the details when the code is unknown.
     */
    public final void seleccionarArticulo(String codigo) {
        setArticuloActual(MyApp.getInstance().appPreferences.getArticulo(codigo));
        Articulo articulo = obtenerArticulo();

        if (MyApp.getInstance().appPreferences.usaListaPrecio()) {
            cargarListasPrecio(articulo);
        }

        if (articulo != null) {
            this.descuentoMinimo = calcularDescuentoMinimo(articulo);
            this.descuentoExtra = calcularDescuentoExtra(articulo);
            // The DA label appears only for a positive extra discount. limpiarDetalleArticulo
            // hides it again.
            if (this.descuentoExtra > 0) {
                tvDA.setVisibility(View.VISIBLE);
            }
        }

        if (!modoEditarItem && articulo != null) {
            boolean esReposicion = MyApp.getInstance().appPreferences.esReposicion(codigo, pedido);
            boolean sinStock = MyApp.getInstance().appPreferences.esArticuloFaltante(articulo);

            iconReposicion.setVisibility(esReposicion ? View.VISIBLE : View.GONE);
            iconFaltante.setVisibility(sinStock ? View.VISIBLE : View.GONE);

            // Weighable articles with a positive weight show their unit weight next to the weight
            // icon.
            if (articulo.peso != null && articulo.peso > 0 && articulo.esPesable) {
                iconEsPesable.setVisibility(View.VISIBLE);
                tvPesoUnitario.setVisibility(View.VISIBLE);
                tvPesoUnitario.setText(String.valueOf(articulo.peso));
            } else {
                iconEsPesable.setVisibility(View.GONE);
                tvPesoUnitario.setVisibility(View.GONE);
            }

            boolean esCombo = MyApp.getInstance().appPreferences.esCombo(articulo);

            llComboComponentes.setVisibility(esCombo ? View.VISIBLE : View.GONE);
            txtCant.setInputType(esCombo ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            setSeleccionVisible(MyApp.getInstance().appPreferences.isDescuentoBloqueado(), esCombo);

            if (esCombo) {
                // A combo not enabled for this client still loads its components but shows the
                // not-allowed icon and a warning. guardarItem maps the controller's
                // ARTICLE_BLOCKED_BY_SEGMENT result to the same message.
                boolean comboBloqueado = !MyApp.getInstance().appPreferences.isComboEnabled(codigo, client);
                iconNoPermitido.setVisibility(comboBloqueado ? View.VISIBLE : View.GONE);

                componentesCombo = MyApp.getInstance().appPreferences.getComboComponentes(articulo.codigo);
                comboAdapter.setComponentes(componentesCombo);
                comboAdapter.notifyDataSetChanged();

                if (comboBloqueado) {
                    mostrarAdvertencia(getResources().getString(R.string.combo_Bloqueado_Para_Ramo_Segmento));
                }
            } else {
                if (componentesCombo != null) {
                    componentesCombo.clear();
                }
            }
        }

        if (articulo != null) {
            mostrarIndicadorStock(articulo);
            tvUxbFxb.setVisibility(View.VISIBLE);
            mostrarArticulo(articulo, false, false);
        } else {
            limpiarDetalleArticulo();
        }
    }

    /**
     * Hides the stock table when there is nothing to show. Unit stock of 0 counts as empty but
     * bulto stock of 0 is shown, so 0 bultos and 0 units still shows the table with "0".
     * Missing-stock articles get the out-of-stock backgrounds.
     */
    public final void mostrarIndicadorStock(Articulo articulo) {
        boolean sinStock = MyApp.getInstance().appPreferences.esArticuloFaltante(articulo);
        String bultos = articulo.bultosEnStock != null ? "" + String.valueOf(articulo.bultosEnStock.intValue()) : "";
        String unidades = articulo.unidadesEnStock != null && articulo.unidadesEnStock.intValue() != 0
                ? "" + String.valueOf(articulo.unidadesEnStock.intValue()) : "";

        if (bultos.length() == 0 && unidades.length() == 0) {
            tlStock.setVisibility(View.INVISIBLE);
        } else {
            tlStock.setVisibility(View.VISIBLE);
            if (sinStock) {
                tvStockBultos.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selector_btn_sinstock));
                tvStockUnidades.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selector_btn_sinstock));
            } else {
                tvStockBultos.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selector_btn_bulto));
                tvStockUnidades.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selector_btn_unidad));
            }
        }
    }

    /**
     * Recomputes everything shown for an article from the current fields: bonus, price, line and
     * order totals, profitability, sale limits and unit price. aplicarBonificacion is true only
     * after a quantity change, and cambioLista only when the price-list spinner calls. A quantity
     * rejected by FormatUtil marks the field and stops before any figure changes.
     */
    public final void mostrarArticulo(Articulo articulo, boolean aplicarBonificacion, boolean cambioLista) {
        String cantidad = txtCant.getText().toString();
        Cliente cliente = MyApp.getInstance().appPreferences.getClienteActual();
        articuloActual = articulo;

        if (articulo == null) {
            // A call from the spinner leaves its lists alone: rebuilding them selects again, for ever.
            if (!cambioLista) limpiarDetalleArticulo();
            return;
        }

        tvDA.setText("DA " + descuentoExtra + "%");
        boolean esCombo = MyApp.getInstance().appPreferences.esCombo(articulo);

        if (!FormatUtil.isDecimalIntegerPartZero(cantidad, tieneListaBultos)) {
            txtCant.setError(getString(R.string.errorcantidadbultoyunidad));
            return;
        }

        // Bulto and unit lists depend on the quantity, so they are rebuilt on every call that does
        // not come from the spinner.
        if (!cambioLista && tieneListaBultos) {
            cargarListasPrecio(articulo);
        }

        String descripcion = articulo.descripcion;
        String lista = cliente.lista;
        String listaprecio;

        // Looks up a bonus by the client's bonus id, the article, the quantity and the client's
        // list. A bonus discount below the minimum is raised to it, so 5 with minimum 8 shows
        // "8.0". The bonus list, or else the client's, is selected, and a bonus price is stored in
        // the tag and shown in bold.
        if (MyApp.getInstance().appPreferences.getBonificaciones().size() > 0 && aplicarBonificacion) {
            Bonificacion bonificacion = Bonificacion.getBonificacion(cliente.bonifId, articulo, cantidad, lista);

            String descuento = bonificacion != null ? String.valueOf(bonificacion.descuento) : "";
            String sinCargo = bonificacion != null ? String.valueOf(bonificacion.sincargo) : "";
            listaprecio = bonificacion != null && bonificacion.listaprecio != null ? bonificacion.listaprecio : "";
            Double precioBonificacion = bonificacion != null ? bonificacion.precio : null;
            Double topeDesc = bonificacion != null ? bonificacion.topeDescuento : null;

            if (descuento.length() > 0) {
                tvBonificacionValor.setVisibility(View.VISIBLE);
                if (this.descuentoMinimo > 0) {
                    if (Double.parseDouble(descuento) < this.descuentoMinimo) {
                        descuento = String.valueOf(this.descuentoMinimo);
                    }
                }
                tvBonificacionValor.setText(descuento);
                this.topeDescuento = descuento;
            } else {
                tvBonificacionValor.setVisibility(View.INVISIBLE);
                tvBonificacionValor.setText("");
                this.topeDescuento = "";
            }

            if (MyApp.getInstance().appPreferences.isSinCargoHabilitado()) {
                setSinCargo(sinCargo);
            }

            if (MyApp.getInstance().appPreferences.usaListaPrecio()) {
                if (listaprecio.length() > 0) {
                    seleccionarListaPrecio(listaprecio);
                } else {
                    seleccionarListaPrecio(lista);
                }
            }

            setDescuentos(descuento, topeDesc);
            mostrarPrecioUnitario(precioBonificacion, true);
        } else {
            listaprecio = "";
        }

        Double precioUnitario = obtenerPrecioUnitario();
        // Uses the tagged unit price while editing with a tag or while a bonus price is active,
        // and otherwise the article's price in the client list. When price lists are in use, the
        // price of the selected list, or of the client's list, replaces either.
        double precio = modoEditarItem && precioUnitario != null || hayBonifPorPrecio() ? precioUnitario.doubleValue() : articulo.getPrecio(lista);

        if (MyApp.getInstance().appPreferences.usaListaPrecio()) {
            OpcionListaPrecio listaPreciosSeleccionada = (OpcionListaPrecio) spinnerListaPrecios.getSelectedItem();
            if (listaPreciosSeleccionada != null) {
                listaprecio = listaPreciosSeleccionada.getLista();
            }
            precio = articulo.getPrecio(listaprecio.length() != 0 ? listaprecio : lista);
        }

        Boolean rentabilidadHabilitada = MyApp.getInstance().appPreferences.isRentabilidadHabilitada();

        if (descripcion == null) {
            limpiarDetalleArticulo();
            return;
        }

        // Totals are recomputed before the subtotal is read below.
        pedido.recalcularTotales();

        if (FormatUtil.isValidNumberText(cantidad)) {
            String sinCargo = MyApp.getInstance().appPreferences.isSinCargoHabilitado() ? txtSinCargo.getText().toString() : "";

            // descuento is the typed discount alone and feeds the net without bonus.
            // descuentoTotal adds the company bonus, and descuentoAplicado adds the extra and is
            // capped at 100. For example, 10 + 5 + 3 gives 18.
            double descuentoTotal;
            double descuento;
            if (!MyApp.getInstance().appPreferences.isDescuentoEnabled() && !MyApp.getInstance().appPreferences.muestraDescuentosEmpresa()) {
                descuentoTotal = 0;
                descuento = 0;
            } else {
                String descValue = txtDesc.getText().toString();
                descuento = descValue.length() > 0 ? Double.parseDouble(descValue) : 0;
                descuentoTotal = descuento + 0.0;
            }

            if (MyApp.getInstance().appPreferences.muestraDescuentosEmpresa()) {
                String bonifValue = txtBonificacion.getText().toString();
                descuentoTotal += bonifValue.length() > 0 ? Double.parseDouble(bonifValue) : 0;
            }

            double descuentoAplicado = descuentoTotal + descuentoExtra;
            double descuentoSugerido = 100.0;
            if (descuentoAplicado > 100.0) {
                descuentoAplicado = 100.0;
            }

            // Combos are priced from their components. Other articles go through
            // calculaPrecioFinal with the applied discount, the free units and the chosen price.
            double precioTotal;
            if (esCombo) {
                precioTotal = PedidoItem.sumarPrecioTotalCombosItems(cantidad, true, false, componentesCombo, pedido, client);
            } else {
                precioTotal = PedidoItem.calculaPrecioFinal(cantidad, descuentoAplicado, sinCargo, articulo,
                        pedido.tipoOperacion, cliente, precio);
            }

            double precioNetoUnitario = PedidoItem.calculaPrecio("1", descuentoAplicado, "", precio, articulo.pack);
            double subTotal = pedido.getSubTotal();

            // The first pass after loading an item captures its current total as the baseline.
            // With a subtotal of 1000 that includes the item at 200, raising it to 300 shows 1000
            // + 300 − 200 = 1100.
            boolean editando = modoEditarItem;
            if (editando && cargaInicialItem) {
                precioItemPrevio = precioTotal;
            }

            // Al editar se descuenta del total el importe original del ítem
            double totalPedido = subTotal + precioTotal - (editando ? precioItemPrevio : 0.0);

            // Profitability needs the preference and an article cost. The label shows the order's
            // margin from the summed net and cost, with this item's edit baselines removed, and
            // rentabilidadItem is the margin of one unit at the applied discount.
            double rentabilidadItem;
            if (rentabilidadHabilitada && articulo.tieneCostoParaRentabilidad()) {
                String pack = articulo.pack;
                double costo = Double.parseDouble(articulo.costo);
                double costoItem = PedidoItem.calculaPrecio(cantidad, 0.0, sinCargo, costo, pack);
                double netoItem = PedidoItem.calculaPrecio(cantidad, descuento, sinCargo, precio, pack);

                boolean editandoItem = modoEditarItem;
                if (editandoItem && cargaInicialItem) {
                    netoItemPrevio = netoItem;
                }
                if (editandoItem && cargaInicialItem) {
                    costoItemPrevio = costoItem;
                }

                double sumaCosto = pedido.getSumaCosto(costoItem - (editandoItem ? costoItemPrevio : 0.0));
                double sumaNetoSinBonif = pedido.getSumaNetoSinBonif(netoItem - (modoEditarItem ? netoItemPrevio : 0.0));
                double ganancia = sumaNetoSinBonif - sumaCosto;

                rentabilidadItem = Pedido.getRentabilidadValue(precioNetoUnitario, precioNetoUnitario - costo);
                tvRentabilidad.setText(String.format("R: %.2f", Pedido.getRentabilidadValue(sumaNetoSinBonif, ganancia)) + "%");
                setColorRentabilidad(semaforoRentabilidad = pedido.getSemaforoRentabilidad(sumaNetoSinBonif, ganancia));

                // The suggested extra discount keeps the client's margin. With margin 20%, net
                // 1000, cost 600 and a gross line price of 500, it is (1000 − 600 / 0.8) / 500 ×
                // 100 = 50, shown as +49.99. At 100 or more nothing is subtracted, and values of 0
                // or below show empty.
                String margenGanancia = cliente.margenGanancia;
                if (margenGanancia != null && margenGanancia.length() > 0) {
                    double margen = Double.parseDouble(cliente.margenGanancia) / 100.0;
                    double precioBruto = PedidoItem.calculaPrecio(cantidad, 0.0, "", precio, articulo.pack);
                    double descuentoPosible;
                    if (precioBruto != 0.0) {
                        descuentoPosible = ((sumaNetoSinBonif - sumaCosto / (1.0 - margen)) / precioBruto - 1.0 + 1.0) * 100.0;
                    } else {
                        descuentoPosible = 0.0;
                    }
                    if (descuentoPosible < 100.0) {
                        descuentoSugerido = descuentoPosible - 0.01;
                    }
                    tvDescSugerido.setText(descuentoSugerido > 0.0 ? String.format(" +%.2f ", descuentoSugerido) : "");
                    tvDescSugerido.setVisibility(View.VISIBLE);
                }
            } else {
                rentabilidadItem = 0.0;
            }

            // The baselines are frozen from here on, so later passes compare against the item as
            // loaded.
            if (modoEditarItem && cargaInicialItem) {
                cargaInicialItem = false;
            }

            // The tope label drives guardarItem, which refuses to save while it is visible. For
            // example, a cap of "5000" shows it once the order total reaches 5000.01.
            String topeVenta = cliente.topeVenta;
            if (topeVenta.length() != 0 && totalPedido > Double.parseDouble(topeVenta)) {
                labelTopeVenta.setVisibility(View.VISIBLE);
                labelTopeVenta.setText("TOPE VENTA: $ " + topeVenta);
            } else {
                labelTopeVenta.setVisibility(View.GONE);
            }

            // Sales always check the client's minimum, and quotes check it only with the
            // preference. A visible label blocks finishing, cutting the order and the
            // "Guardando..." title.
            String minVenta = cliente.minVenta;
            if ((pedido.tipoOperacion == Pedido.TIPO_OPERACION_VENTA || (MyApp.getInstance().appPreferences.isPresupuestoMinVenta() && pedido.tipoOperacion == Pedido.TIPO_OPERACION_PRESUPUESTO))
                    && minVenta != null && minVenta.length() != 0 && totalPedido < Double.parseDouble(minVenta)) {
                labelMinVenta.setVisibility(View.VISIBLE);
                labelMinVenta.setText(getResources().getString(R.string.pedido_alerta_tope_minimo_venta) + minVenta);
            } else {
                labelMinVenta.setVisibility(View.GONE);
            }

            // Combos show the price of one combo. Other articles show the price for quantity "1"
            // unless fractional sales are on and the quantity has a point while the pack is not
            // "1"; in that case they use the quantity string ".1".
            double precioUnitarioMostrado;
            if (esCombo) {
                precioTotal = PedidoItem.sumarPrecioTotalCombosItems(cantidad, true, false, componentesCombo, pedido, client);
                precioUnitarioMostrado = PedidoItem.sumarPrecioTotalCombosItems("1", true, false, componentesCombo, pedido, client);
            } else if (!MyApp.getInstance().appPreferences.isVentaFraccionada() && !cantidad.contains(".") || articulo.pack.equals("1")) {
                precioUnitarioMostrado = PedidoItem.calculaPrecioFinal("1", descuentoAplicado, "", articulo,
                        pedido.tipoOperacion, cliente, precio);
            } else {
                precioUnitarioMostrado = PedidoItem.calculaPrecioFinal(".1", descuentoAplicado, "", articulo,
                        pedido.tipoOperacion, cliente, precio);
            }

            // Weighable articles show the price per weight unit. For example, 500 for an article
            // of weight 2.5 shows 200.
            Double peso = articulo.peso;
            showArticleDetails(articulo,
                    peso != null && peso.doubleValue() > 0.0 && articulo.esPesable
                    ? precioUnitarioMostrado / articulo.peso.doubleValue() : precioUnitarioMostrado,
                    precioTotal, totalPedido, rentabilidadItem, precio, hayBonifPorPrecio());
        } else {
            // Without a valid quantity, only reference prices are shown with no discount. The line
            // total is 0, the order total comes from the order, and the tope label is hidden.
            double precioUnitarioMostrado;
            if (esCombo) {
                precioUnitarioMostrado = PedidoItem.sumarPrecioTotalCombosItems("0", false, false, componentesCombo, pedido, client);
            } else if (MyApp.getInstance().appPreferences.isVentaFraccionada() && !articulo.pack.equals("1")) {
                precioUnitarioMostrado = PedidoItem.calculaPrecioFinal(".1", 0.0, "", articulo,
                        pedido.tipoOperacion, cliente, precio);
            } else {
                precioUnitarioMostrado = PedidoItem.calculaPrecioFinal("1", 0.0, "", articulo,
                        pedido.tipoOperacion, cliente, precio);
            }

            Double peso = articulo.peso;
            showArticleDetails(articulo,
                    peso != null && peso.doubleValue() > 0.0 && articulo.esPesable
                    ? precioUnitarioMostrado / articulo.peso.doubleValue() : precioUnitarioMostrado,
                    0.0, pedido.total, 0.0, precio, hayBonifPorPrecio());

            if (rentabilidadHabilitada) {
                mostrarRentabilidad(pedido);
            }
            labelTopeVenta.setVisibility(View.GONE);
        }

        // For combos, the missing-stock icon depends on component stock for the typed quantity,
        // and the adapter is refreshed with that quantity.
        if (esCombo) {
            boolean hayStockCombo = MyApp.getInstance().appPreferences.hayStockCombo(componentesCombo, cantidad);
            iconFaltante.setVisibility(!hayStockCombo ? View.VISIBLE : View.GONE);
            comboAdapter.setCantidad(cantidad);
            comboAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Enables the bonus field unless discounts are blocked. When bonuses need no authorization and
     * a bonus cap exists, the field is checked against the cap raised to the minimum discount. For
     * example, cap "8" with minimum 10 validates against "10.0".
     */
    public final void actualizarBonificacion() {
		String tBonifEmpresa = this.topeBonificacion;
		boolean hayBonificacion = !tBonifEmpresa.equals("");
        boolean puedeIngresarBonificacion = MyApp.getInstance().appPreferences.isDescuentoBloqueado() ? false : true;
        boolean esTipoBonifConAutorizacion = MyApp.getInstance().appPreferences.isBonifConAutorizacion();
        txtBonificacion.setEnabled(puedeIngresarBonificacion);

		if (!esTipoBonifConAutorizacion) {

			String tope = tBonifEmpresa;
            if (descuentoMinimo > 0) {
                if (tope.isEmpty() || Double.parseDouble(tope) < descuentoMinimo) {
                    tope = String.valueOf(descuentoMinimo);
                }
            }

            if (hayBonificacion) {
                validarTope(txtBonificacion, tope);
            }
        }
    }

    /**
     * Edit mode paints the edit colour, relabels the Cargar button, hides Finalizar and locks the
     * code field and search. Leaving it restores the background captured in onCreate.
     */
    public final void setModoEdicion(boolean edita) {
		if (edita) {
        	modoEditarItem = true;
			getWindow().getDecorView().setBackgroundResource(R.color.edicion);
            btCargarPedido.setText("Editar");
            btFinalizarPedido.setVisibility(View.GONE);
            txtCodProducto.setEnabled(false);
			btBuscarProducto.setEnabled(false);

        } else {
        	modoEditarItem = false;
			getWindow().getDecorView().setBackgroundDrawable(fondoOriginal);
            btCargarPedido.setText("CargarP");
            btFinalizarPedido.setVisibility(View.VISIBLE);
            txtCodProducto.setEnabled(true);
			btBuscarProducto.setEnabled(true);

        }
    }

    /**
     * Clamps percentage text while typing. "" and "." give "", negatives give "0", and values
     * above 100 are cut to their first digits: "150" gives "15", and "100.5" or "1005" give "100".
     * Text that does not parse, such as "-", comes back unchanged.
     */
    public final String formatearPorcentaje(String input) {

        if (input.length() == 0) {
            return "";
        } else if (input.equals(".")) {
            return "";
        }

        try {
            double valor = Double.parseDouble(input);

			if (valor < 0) {
                return "0";
            } else if (valor > 100) {
                if(input.startsWith("100")) {
                    return input.substring(0, 3);
                } else {
                    return input.substring(0, 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return input;
    }

    /**
     * Checks only when both the cap and the input are valid numbers, so an empty cap disables the
     * check. Input below 0 or above the cap gets a "Tope:" error on the field, and any other input
     * clears it.
     */
    public final void validarTope(EditText campoEdicion, String topeMaximo) {
        campoEdicion.setError(null);

        String inputValue = campoEdicion.getText().toString();

		if (FormatUtil.isValidNumberText(topeMaximo)
				&& FormatUtil.isValidNumberText(inputValue)) {

            double inputDecimal = Double.valueOf(inputValue);
            if (inputDecimal < 0 || inputDecimal > Double.valueOf(topeMaximo)) {
                campoEdicion.setError("Tope: " + topeMaximo);
            } else {
                campoEdicion.setError(null);
            }
        }
    }

    /**
     * Shows a cancelable warning dialog with a single OK button that only closes it.
     */
    public final void mostrarAdvertencia(String mensaje) {

        MaterialDialog dialogoAdvertencia = new MaterialDialog(this,
                MaterialDialog.getDEFAULT_BEHAVIOR());
		dialogoAdvertencia.title(
				R.string.dialog_advertencia_title,
				null);

        dialogoAdvertencia.message(null, mensaje,
                null);
        dialogoAdvertencia.cancelable(true);
        dialogoAdvertencia.cancelOnTouchOutside(true);

        dialogoAdvertencia.icon(
				R.drawable.ic_warning_alert_dialog,
                null);
        dialogoAdvertencia.positiveButton(R.string.ok,
                null, null);
        dialogoAdvertencia.show();
    }

    /**
     * Rebuilds the spinner options from the client's lists. Each label is that list's final price
     * for one unit, and zero-price lists are left out when the preference hides them.
     */
    public final void cargarListasPrecio(Articulo articulo) {

        int listasCantidad = MyApp.getInstance().appPreferences.getCantidadListasPermitidas();
        opcionesListaPrecio = new ArrayList<>();

		boolean excluirConPrecio0 = MyApp.getInstance().appPreferences.isHideZeroPriceEnabled();

        try {
            String listasASeleccionar = "";

            String listasParaBultos = "";
            String listasParaUnidades = "";

            if (client != null && client.listasASeleccionar != null) {
                listasASeleccionar = client.listasASeleccionar;
            }

            if (client != null && client.listasParaBultos != null) {
                listasParaBultos = client.listasParaBultos;
            }

            if (client != null && client.listasParaUnidades != null) {
                listasParaUnidades = client.listasParaUnidades;
            }

            // Con listas por bulto o unidad, la cantidad ingresada decide cuál se usa
            String cantidad = txtCant.getText().toString();
            // With bulto or unit lists and a quantity typed, the quantity chooses between them.
            // The bulto lists are used when FormatUtil.isDigitsOnly accepts the quantity, and the
            // unit lists otherwise.
            if (cantidad.length() > 0 && (listasParaBultos.length() > 0 || listasParaUnidades.length() > 0)) {
                listasASeleccionar = FormatUtil.isDigitsOnly(cantidad) ? listasParaBultos : listasParaUnidades;
            }

            if (listasASeleccionar.length() > 0) {
                // Lists are separated by "|", so "1|3" offers lists 1 and 3.
                String[] listasSplit = FormatUtil.splitByChar(listasASeleccionar, '|');
                int cantidadSplit = listasSplit.length;
                opcionesListaPrecio = new ArrayList<>();

                for (int i = 0; i < cantidadSplit; i++) {
                    String listaPrecio = String.valueOf(listasSplit[i]);

					double precioLista = 0;
					if (articulo != null) {
						precioLista = articulo.getPrecio(listaPrecio);
					}
					double precioFinal = articulo != null ? PedidoItem.calculaPrecioFinal("1", 0, "", articulo, pedido.tipoOperacion, client, precioLista) : 0;

					if (!excluirConPrecio0 || precioLista != 0) {
						opcionesListaPrecio.add(new OpcionListaPrecio(listaPrecio, FormatUtil.formatDollars(precioFinal)));
                    }
                }
            } else if (listasParaBultos.length() > 0 || listasParaUnidades.length() > 0) {
                opcionesListaPrecio = new ArrayList<>();
                opcionesListaPrecio.add(new OpcionListaPrecio("0", String.valueOf(0.0)));

            } else {
                opcionesListaPrecio = new ArrayList<>();

                // Without client lists, lists 1 to the allowed count are offered, so a count of 3
                // gives "1", "2" and "3".
                for (int i = 1; i <= listasCantidad; i++) {
                    String listaPrecio = String.valueOf(i);

					double precioLista = 0;
					if (articulo != null) {
						precioLista = articulo.getPrecio(listaPrecio);
					}
					double precioFinal = articulo != null ? PedidoItem.calculaPrecioFinal("1", 0, "", articulo, pedido.tipoOperacion, client, precioLista) : 0;

					if (!excluirConPrecio0 || precioLista != 0) {
						opcionesListaPrecio.add(new OpcionListaPrecio(listaPrecio, FormatUtil.formatDollars(precioFinal)));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is replaced on every call, which resets the selection.
        // limpiarDetalleArticulo, resetearCampos and cargarItemEditar select the wanted list again
        // afterwards.
        ArrayAdapter<OpcionListaPrecio> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                opcionesListaPrecio);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerListaPrecios.setAdapter(adapter);
    }

    public final void mostrarRentabilidad(Pedido pedido) {
        // Without an order it shows "R: %" in grey, because semaphore 1 maps to the default
        // colour.
        String rentabilidad = pedido != null ? String.format("%.2f", pedido.getRentabilidadValue()) : "";
        tvRentabilidad.setText("R: " + rentabilidad + "%");
        setColorRentabilidad(pedido != null ? pedido.getSemaforoRentabilidad() : 1);
    }

    public final void setColorRentabilidad(int semaforo) {
        if (semaforo == 0) {
            tvRentabilidad.setBackgroundResource(R.color.IndianRed);
        } else if (semaforo == 2) {
            tvRentabilidad.setBackgroundResource(R.color.LightGreen);
        } else {
            tvRentabilidad.setBackgroundResource(R.color.LightGrey);
        }
    }

    public final void setSinCargo(String sinCargo) {
        txtSinCargo.setText(sinCargo);
        txtSinCargo.setSelection(txtSinCargo.getText().length());
    }

    public final void mostrarPrecioUnitario(Double precio, boolean resaltar) {
        tvPrecioUnitario.setTag(precio);
        // Style 1 is bold, used only when highlighting a non-null price. tieneBonifPorPrecio
        // follows the style, and showArticleDetails calls this with the base price, so the tag
        // always holds the last displayed base price.
        int estilo = resaltar && precio != null ? 1 : 0;
        tieneBonifPorPrecio = estilo != 0;
        tvPrecioUnitario.setTypeface(null, estilo);
    }

    public final boolean hayBonifPorPrecio() {
        return tieneBonifPorPrecio;
    }

	/**
	 * Loads the suggestion list only when it is missing or empty, and builds the adapter only
	 * once. A later call with an adapter already set changes nothing. Matches start after two
	 * typed characters.
	 */
	public void cargarSugerencias() {
        if (itemsSugeridos == null || itemsSugeridos.isEmpty()) {
        	itemsSugeridos = MyApp.getInstance().appPreferences.getSugerenciasArticulos();
        }


        if (itemsSugeridos != null) {
			try {
				if (adapterArticulos == null) {
        		adapterArticulos = new SugerenciasArticuloAdapter(this, itemsSugeridos);
        		txtCodProducto.setAdapter(adapterArticulos);
        		txtCodProducto.setThreshold(2);
                }

			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Drops the suggestion adapter so the code field stops offering matches. cargarSugerencias
     * builds a fresh one the next time it is called.
     */
    public void limpiarSugerencias() {
		if (adapterArticulos != null) {
        	adapterArticulos.clear();
        }

        adapterArticulos.notifyDataSetChanged();
        adapterArticulos = null;
        txtCodProducto.setAdapter(null);

    }

    /**
     * Writes the article details and prices. The order total label is always shown. With a null
     * article only that total stays filled, and the other fields, the price tag and the bold style
     * are cleared.
     */
    public final void showArticleDetails(
        Articulo articulo,
        double precioUnitario,
        double precioFinal,
        double total,
        double rentabilidad,
        double precioBase,
        boolean tieneBonif) {

        tvTotal.setVisibility(View.VISIBLE);

        mostrarStockArticulo(articulo);

        if (articulo != null) {

            tvDescripcion.setText(articulo.descripcion);
			tvPrecioUnitario.setText(FormatUtil.formatDollars(precioUnitario));
			mostrarPrecioUnitario(precioBase, tieneBonif);
			tvPrecio.setText(FormatUtil.formatDollars(precioFinal));
			tvTotal.setText("T: " + FormatUtil.formatDollars(total));

            // The details read like "uxb: 12 / fxb: 6 / rp: 15.25%". fxb is left out when the
            // minimum sale unit is empty or "0", and rp when the profitability is 0.
            StringBuilder cb = new StringBuilder();
			cb.append("uxb: " + articulo.pack);
			if (articulo.unidMinVta != null && articulo.unidMinVta.length() > 0 && !articulo.unidMinVta.equals("0")) {
				cb.append(" / fxb: " + articulo.unidMinVta);
            }

			if (rentabilidad != 0) {
				cb.append(" / rp: " + String.format("%.2f", rentabilidad) + "%");
            }

			tvUxbFxb.setText(cb.toString());
			if (articulo.peso != null && articulo.peso > 0 && articulo.esPesable == true) {
				iconEsPesable.setVisibility(View.VISIBLE);
				tvPesoUnitario.setVisibility(View.VISIBLE);
				tvPesoUnitario.setText(String.valueOf(articulo.peso));
			} else {
				iconEsPesable.setVisibility(View.GONE);
				tvPesoUnitario.setVisibility(View.GONE);
            }
        } else {
            tvDescripcion.setText("");
			tvPrecioUnitario.setText("");
			mostrarPrecioUnitario(null, false);
			tvPrecio.setText("");
			tvTotal.setText("T: " + FormatUtil.formatDollars(total));
			tvUxbFxb.setText("");
			iconEsPesable.setVisibility(View.GONE);
			tvPesoUnitario.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the article area to its empty state: it hides the indicators, empties the combo list,
     * rebuilds the lists without an article and reselects the client's list. It also zeroes the
     * minimum and extra discounts so that they don't carry over to the next article.
     */
    public final void limpiarDetalleArticulo() {

        showArticleDetails(null, 0.0d, 0.0d, pedido.total, 0.0, 0.0d, false);

        iconReposicion.setVisibility(View.GONE);
        iconFaltante.setVisibility(View.GONE);
        iconNoPermitido.setVisibility(View.GONE);
        labelTopeVenta.setVisibility(View.GONE);
        tlStock.setVisibility(View.INVISIBLE);
        tvUxbFxb.setVisibility(View.INVISIBLE);
		iconEsPesable.setVisibility(View.GONE);
        tvPesoUnitario.setVisibility(View.GONE);

        tvDescSugerido.setVisibility(View.GONE);
        
		llComboComponentes.setVisibility(View.GONE);

		if (componentesCombo != null) {
            componentesCombo.clear();
        }

        if (MyApp.getInstance().appPreferences.usaListaPrecio() == true) {
            cargarListasPrecio(null);

            try {
				// A client without a list code, or a missing client, leaves the selection as the
				// new adapter set it.
				listaPreciosActual = MyApp.getInstance().appPreferences.getClienteActual().lista;
                if (listaPreciosActual.length() != 0) {
					seleccionarListaPrecio(listaPreciosActual);
                }
            } catch (Exception e) {
            }

        }

        tvDA.setVisibility(View.GONE);

        descuentoMinimo = 0;
        descuentoExtra = 0;
        txtDesc.setError(null);

    }

    /**
     * Empties the quantity, weight, discount, bonus and free-unit fields for the enabled options
     * and drops the bonus-price flag. Each setText also fires that field's FieldWatcher, and the
     * client's list is selected again.
     */
    public final void resetearCampos() {

        txtCant.setText("");
        tieneBonifPorPrecio = false;

        if (MyApp.getInstance().appPreferences.isPesoHabilitado()) {
            txtPeso.setText("");
        }

        if (MyApp.getInstance().appPreferences.isDescuentoEnabled() || MyApp.getInstance().appPreferences.muestraDescuentosEmpresa()) {
            txtDesc.setText("");
            tvDescSugerido.setVisibility(View.GONE);
            tvBonificacionValor.setVisibility(View.INVISIBLE);
			tvBonificacionValor.setText("");
        }

        if (MyApp.getInstance().appPreferences.muestraDescuentosEmpresa()) {
            txtBonificacion.setText("");
        }

        if (MyApp.getInstance().appPreferences.isSinCargoHabilitado()) {
            txtSinCargo.setText("");
		}

		if (MyApp.getInstance().appPreferences.usaListaPrecio()) {
            try {
				listaPreciosActual = MyApp.getInstance().appPreferences.getClienteActual().lista;
                if (listaPreciosActual.length() != 0) {
					seleccionarListaPrecio(listaPreciosActual);
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Clears the code first, so the code watcher will clear the details, then clears the other
     * fields and the details at once.
     */
    public final void limpiarFormulario() {
        txtCodProducto.setText("");
        resetearCampos();

        if (txtCodProducto != null) {
            txtCodProducto.requestFocus();
        }

        limpiarDetalleArticulo();

    }

    /**
     * Same stock formatting as mostrarIndicadorStock: unit stock of 0 shows empty and bulto stock
     * of 0 shows "0".
     */
    public final void mostrarStockArticulo(Articulo articulo) {
        if (articulo != null) {
            String bultos = articulo.bultosEnStock != null ? "" + String.valueOf(articulo.bultosEnStock.intValue()) : "";
            String unidades = articulo.unidadesEnStock != null && articulo.unidadesEnStock.intValue() != 0
                    ? "" + String.valueOf(articulo.unidadesEnStock.intValue()) : "";
            tvStockBultos.setText(bultos);
            tvStockUnidades.setText(unidades);
        } else {
            tvStockBultos.setText("");
            tvStockUnidades.setText("");
        }
    }

    /**
     * Null until a price is stored in the tag. Callers check for null before unboxing.
     */
    public final Double obtenerPrecioUnitario() {
        return (Double) tvPrecioUnitario.getTag();
    }

    /**
     * Fills the bonus field in company-discount mode, or the discount field when discounts are
     * enabled, never going below the minimum. For example, value "5.0" with minimum 8 writes
     * "8.0". The discount cap is finally set to the value itself or to the formatted second
     * argument, depending on the bonus-as-cap preference.
     */
    public final void setDescuentos(String descuentoValue, Double precioBase) {

        descuentoValue = formatearPorcentaje(descuentoValue);
        String bonificacion = precioBase != null ? formatearPorcentaje(String.valueOf(precioBase)) : "";

		if (MyApp.getInstance().appPreferences.muestraDescuentosEmpresa()) {
            if (descuentoValue.isEmpty() && this.descuentoMinimo > 0) {
                txtBonificacion.setText(String.valueOf(this.descuentoMinimo));
            } else if (this.descuentoMinimo > 0 && this.descuentoMinimo > Double.parseDouble(descuentoValue)) {
                txtBonificacion.setText(String.valueOf(this.descuentoMinimo));
            } else {
                txtBonificacion.setText(descuentoValue);
            }

            txtBonificacion.setSelection(txtBonificacion.getText().length());

			this.topeBonificacion = descuentoValue;
        } else if (MyApp.getInstance().appPreferences.isDescuentoEnabled()) {

            if (this.descuentoMinimo > 0 && descuentoValue.isEmpty()) {
                txtDesc.setText(String.valueOf(this.descuentoMinimo));
            } else {
                txtDesc.setText(descuentoValue);
            }

            txtDesc.setSelection(txtDesc.getText().length());
			this.topeDescuento = descuentoValue;
        }

		if (MyApp.getInstance().appPreferences.usaDescuentoBonificacionComoTope()) {
			this.topeDescuento = descuentoValue;
        } else {
			this.topeDescuento = bonificacion;
        }
    }

    /**
     * The discount field accepts input only when discounts are not blocked and the article is not
     * a combo.
     */
    public final void setSeleccionVisible(boolean preventSelection, boolean esCombo) {

        txtDesc.setEnabled(!preventSelection && !esCombo);
    }


    /**
     * Up navigation goes through onBackPressed, so stock work stops and the order is saved before
     * the screen closes.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    /**
     * Handles three preference combinations: discount only, bonus with profitability, and discount
     * with profitability. Any other combination hides discount and profitability. The
     * chained-discount button is hidden whenever chained discounts are disabled.
     */
    public final void configurarVisibilidadDescuentos(boolean mostrarDescuento,
                                                 boolean mostrarBonificacion, boolean mostrarCostoRentabilidad) {

        if (mostrarDescuento == true && mostrarBonificacion == false && mostrarCostoRentabilidad == false) {
			tvDescuento.setVisibility(View.VISIBLE);
			findViewById(R.id.txtDesc).setVisibility(View.VISIBLE);
			findViewById(R.id.btDescuentoCombinado).setVisibility(View.VISIBLE);
			filaRentabilidad.setVisibility(View.GONE);
        }

        else if (mostrarDescuento == false && mostrarBonificacion == true && mostrarCostoRentabilidad == true) {
			tvDescuento.setVisibility(View.GONE);
			findViewById(R.id.txtDesc).setVisibility(View.GONE);
			findViewById(R.id.btDescuentoCombinado).setVisibility(View.GONE);
			filaRentabilidad.setVisibility(View.VISIBLE);
        }
        
        else if (mostrarDescuento == true && mostrarBonificacion == false && mostrarCostoRentabilidad == true) {
            tvDescuento.setVisibility(View.GONE);
            findViewById(R.id.txtDesc).setVisibility(View.GONE);
            findViewById(R.id.btDescuentoCombinado).setVisibility(View.GONE);
			filaRentabilidad.setVisibility(View.VISIBLE);

            txtBonificacion.setVisibility(View.GONE);
            tvBonificacion.setVisibility(View.GONE);
        }
        else {
			tvDescuento.setVisibility(View.GONE);
			findViewById(R.id.txtDesc).setVisibility(View.GONE);
			findViewById(R.id.btDescuentoCombinado).setVisibility(View.GONE);
			filaRentabilidad.setVisibility(View.GONE);
			btDescuentoCombinado.setVisibility(View.GONE);
        }

        if (!MyApp.getInstance().appPreferences.isDescuentoCombinadoHabilitado()) {
			btDescuentoCombinado.setVisibility(View.GONE);
        }
    }

    /**
     * The price-list row is visible only when price lists are in use.
     */
    public final void mostrarListaPedidos(Boolean mostrarLista) {
        if (mostrarLista) {
            layoutListaPedidos.setVisibility(View.VISIBLE);
        } else {
            layoutListaPedidos.setVisibility(View.GONE);
        }
    }

    /**
     * The selected spinner list, or the client's list when lists are off or nothing is selected.
     */
    public final String obtenerListaPrecioSeleccionada() {
        Cliente cliente = MyApp.getInstance().appPreferences.getClienteActual();
        String listaPrecioSeleccionada = "";

        if (MyApp.getInstance().appPreferences.usaListaPrecio() == true) {
            OpcionListaPrecio listaPreciosSeleccionada = (OpcionListaPrecio) spinnerListaPrecios.getSelectedItem();

            if (listaPreciosSeleccionada != null) {
                listaPrecioSeleccionada = listaPreciosSeleccionada.getLista();
            }
        }

        if (listaPrecioSeleccionada.length() == 0) {
            listaPrecioSeleccionada = cliente.lista;
        }

        return listaPrecioSeleccionada;
    }

    /**
     * Both discounts are looked up for the list currently selected, so changing the list changes
     * them.
     */
    public final Double calcularDescuentoMinimo(Articulo articulo) {
        String listaPrecio =  obtenerListaPrecioSeleccionada();
        Double descuentoMinimo = Bonificacion.getDescuentoMinimoEmpresa(articulo, listaPrecio);

        return descuentoMinimo;
    }

    public final double calcularDescuentoExtra(Articulo articulo) {
        String listaPrecio =  obtenerListaPrecioSeleccionada();
        double descuentoExtra = Bonificacion.getDescuentoExtraAccion(articulo, listaPrecio);

        return descuentoExtra;
    }

    /**
     * Caps for the bonus matching the article and quantity in the client's list. With
     * bonus-as-cap, the bonus discount caps the discount and there is no bonus cap. Otherwise the
     * bonus's own discount cap applies, and the bonus discount caps the bonus field only in
     * company mode without authorization. Without a bonus both are empty.
     */
    public final Map<String, String> obtenerBonificacionMap(Articulo articulo, String cantidad) {

		Map<String, String> map = new HashMap<>();
        Cliente cliente = MyApp.getInstance().appPreferences.getClienteActual();

		String topeDesc = "";
		String topeBonif = "";

		if (MyApp.getInstance().appPreferences.getBonificaciones().size() > 0) {
            
        	String listaPrecio = cliente.lista;
			Bonificacion bonificacion = Bonificacion.getBonificacion(cliente.bonifId, articulo, cantidad, listaPrecio);

			if (bonificacion != null) {

                if (MyApp.getInstance().appPreferences.usaDescuentoBonificacionComoTope()) {

					topeDesc = String.valueOf(bonificacion.descuento);
					topeBonif = "";
				} else {
					topeDesc = String.valueOf(bonificacion.topeDescuento != null ? bonificacion.topeDescuento : "");

					if (MyApp.getInstance().appPreferences.muestraDescuentosEmpresa() && !MyApp.getInstance().appPreferences.isBonifConAutorizacion()) {

                        topeBonif = String.valueOf(bonificacion.descuento);
					} else {
						topeBonif = "";
                    }
				}
			}
        }

		map.put("topeDescuento", topeDesc);
		map.put("topeBonificacion", topeBonif);

        return map;
    }


    /**
     * Watches one input field and debounces its changes. Each edit reschedules a 100 ms timer
     * whose task posts a message to the handler, and the handler validates the field and
     * redisplays or reselects the article. The shared flags editandoDescuento and cambioCantidad
     * carry the kind of change across watchers.
     */
    public class FieldWatcher implements TextWatcher {

        public Timer timer = new Timer();
        public View view;

		@SuppressLint("HandlerLeak")
		public final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message message) {
                if (actividadDestruida) {
                    return;
                }
                switch (message.arg1) {
				case 1:
                        
                        view = (View) message.obj;

                        double descuento = 0;

						// Discount cap choice. It uses topeDescuento when discounts are enabled in
						// bonus-as-cap mode, and otherwise the larger of the minimum and
						// topeDescuento or the article's own cap. For example, cap "10" with
						// minimum 12 gives "12.0", and no cap at all gives "100".
						if (view == txtDesc) {

                            if (articuloActual2 != null) {
                                String tope = "";

								if (MyApp.getInstance().appPreferences.isDescuentoEnabled() && MyApp.getInstance().appPreferences.usaDescuentoBonificacionComoTope()
										&& topeDescuento.length() > 0) {
									tope = topeDescuento;
                                } else {
									if (!topeDescuento.isEmpty()) {
										tope = descuentoMinimo <= Double.parseDouble(
												topeDescuento) ? topeDescuento : String
												.valueOf(descuentoMinimo);
                                    } else {
										String topeDesc = articuloActual2.topeDesc;

										if (topeDesc != null
												&& topeDesc.length() > 0) {

											tope = descuentoMinimo <= Double
													.parseDouble(topeDesc) ? topeDesc
													: String.valueOf(
															descuentoMinimo);
                                        } else {
											tope = "100";
                                        }
                                    }
                                }

								validarTope(txtDesc, tope);
                            }

							// Same minimum check as guardarItem, shown as a field error while
							// typing. For example, discount 5, bonus 3 and extra 2 against minimum
							// 12 sums to 10 and shows the error.
							if (descuentoMinimo != 0) {
								String descValue = txtDesc.getText().toString();

								if (descValue.isEmpty() == false) {
									double descClulaSuma = Double.parseDouble(descValue);

									if (MyApp.getInstance().appPreferences.muestraDescuentosEmpresa()) {
										String bonifi = txtBonificacion.getText().toString();

										if (bonifi.isEmpty() == false) {
											descClulaSuma += Double.parseDouble(bonifi);
                                        }
                                    }

									descClulaSuma += descuentoExtra;

									if (descClulaSuma < descuentoMinimo) {
										txtDesc.setError("El descuento debe ser mayor o igual a " + descuentoMinimo);
                                    }
                                }
                            }
                        }

						// Free units are checked against the article's free-unit cap, and only
						// when free units are enabled.
						if (view == txtSinCargo &&
								articuloActual2 != null && MyApp.getInstance().appPreferences.isSinCargoHabilitado()) {
                            
                        	String topeSinC = articuloActual2.topeSinC;
							validarTope(txtSinCargo, topeSinC);
                        }

						// A bonus edit revalidates its cap and then repeats the minimum check with
						// the typed discount plus this bonus plus the extra discount.
						if (view == txtBonificacion) {
							actualizarBonificacion();

							if (descuentoMinimo != 0) {
								String bonValue = txtBonificacion.getText().toString();

								if (bonValue.isEmpty() == false) {
									String descValue = txtDesc.getText().toString();

									if (descValue.length() > 0) {
										descuento = Double.parseDouble(descValue);
                                    }

                                    double descClulaSuma = descuento;

									if (MyApp.getInstance().appPreferences.muestraDescuentosEmpresa()) {
										descClulaSuma += Double.parseDouble(bonValue);
                                    }

									descClulaSuma += descuentoExtra;

									if (descClulaSuma < descuentoMinimo) {
										txtBonificacion.setError("El descuento debe ser mayor o igual a " + descuentoMinimo);
                                    }
                                }
                            }
                        }

						// A new code means a new article, so both flags are cleared. A quantity
						// edit also checks the article's maximum sale units.
						if (view == txtCodProducto) {
							editandoDescuento = false;
							cambioCantidad = false;

						} else if (view == txtCant) {
							if (articuloActual2 != null) {
								String maximaVenta = articuloActual2.unidMaxVta;
								validarTope(txtCant, maximaVenta);
                            }

							editandoDescuento = true;
							cambioCantidad = true;
						} else if (view == txtDesc) {
							editandoDescuento = true;
							cambioCantidad = false;
						} else if (view == txtBonificacion) {
							editandoDescuento = true;
							cambioCantidad = false;
                        }

						// Discount and quantity edits redisplay the current article, and only a
						// quantity change reapplies bonuses. A code edit selects the new article
						// and empties the other fields when adding, or clears the details when the
						// code is empty.
						if (editandoDescuento) {
							mostrarArticulo(obtenerArticulo(), cambioCantidad, false);
						} else {
							String codigo2 = txtCodProducto.getText().toString();

							if (!codigo2.equals("")) {
								seleccionarArticulo(codigo2);
								if (!modoEditarItem) {
                                    resetearCampos();
                                }
							} else {
                                limpiarDetalleArticulo();
                            }
                        }

                        break;
				default:
                        break;
                }
            }
        };

        public FieldWatcher(EditText editText) {
            super();
            view = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Typing a quantity while stock is updating hides the keyboard and shows the progress
			// overlay, so no figures are entered against stale stock.
			if (view == txtCant && actualizandoStock) {
                    AppUtil.hideKeyboard(CargaPedidos.this);
                    layoutProgresoStock.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
			// Percent fields are clamped in place. The replace fires this method again, but the
			// second pass finds the text unchanged, which ends the loop.
			if (view == txtDesc || view == txtBonificacion) {
                String text = s.toString();
                String newText = formatearPorcentaje(text);

                if (!text.equals(newText)) {
					s.replace(0, s.length(), newText);
                }
            }

            // Espera breve para procesar el cambio una vez que se deja de escribir
            timer.cancel();
            // A cancelled Timer cannot schedule again, so a fresh one is made each time. Typing
            // again within 100 ms cancels the pending message, so only the last change is
            // processed.
            timer = new Timer();
			timer.schedule(new TimerTask() {

                @Override
				public void run() {
					Message message = new Message();
					message.arg1 = 1;
					message.obj = view;
					handler.sendMessage(message);
				}
			}, 100);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

    }

}
