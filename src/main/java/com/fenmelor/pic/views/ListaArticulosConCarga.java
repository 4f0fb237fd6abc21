/*
 * Shows the article catalogue of one product line as editable rows where quantities are typed in,
 * keeps a running subtotal and profitability figure, and writes the entered rows into the current
 * order (pedido). onCreate opens or creates the order, wires the adapter listener and loads a
 * default line through loadDefaultLinea, loadArticulos, fillArticulos, addArticuloRow and
 * addItemRow. Saving runs calcularTotalCargado first to rebuild pendingItems from the rows;
 * saveItems then checks the sale cap and the item limit and feeds each pending row through
 * addItemToOrder. The per-article maps preciosPorArticulo and costosYNetosPorArticulo hold the
 * live totals and are cleared whenever the list is reloaded or saved. In pick mode (elegirCodArt)
 * tapping a row returns its code instead of opening the detail screen.
 */
package com.fenmelor.pic.views;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Bonificacion;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.Linea;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.model.results.PedidoCRUDResult;
import com.fenmelor.pic.update.UpdateActivity;
import com.fenmelor.pic.util.EntityBase;
import com.fenmelor.pic.util.FormatUtil;

import app.adapters.PedidoArticuloAdapter;
import app.adapters.ProductAdapter;
import androidx.core.view.MenuItemCompat;
import app.model.UserProfile;
import app.prefs.Palette;
import app.views.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class ListaArticulosConCarga extends BaseActivity {
    public ListView listArticulos;
    public Toolbar toolbar;

    //filtros de articulos
    public boolean conStock;
    /**
     * conStock and soloConStock are read from preferences in onCreate. addArticuloRow applies them
     * only when photos and avatars are both on, and conStock takes precedence when both are set.
     */
    public boolean soloConStock;
    /**
     * When true, pick mode drops articles whose price for the client's list is zero or negative;
     * onCreate overwrites this default from preferences.
     */
    public boolean skipZeroPrice = true;

    //limite de items por pedido
    public int maxItems = MyApp.getInstance().appPreferences.getMaxItemsPorFactura();
    /**
     * itemsEnPedido and itemsNuevos are overwritten by each exceedsItemLimit call, while maxItems
     * above is read once when the activity object is constructed.
     */
    public int itemsEnPedido = 0;
    public int itemsNuevos = 0;

    public TextView subtotalText;
    public TextView totalText;
    public TextView rentabilidadText;
    public LinearLayout totalPriceLayout;
    /**
     * Money subtotal of the rows, set by the adapter listener and added to the order total by
     * exceedsTopeVenta; loadArticulos does not reset it.
     */
    public double itemsTotal;

    /**
     * Latest amount per article code, so re-editing a row replaces its contribution instead of
     * adding to it; the subtotal is the sum of these values.
     */
    public HashMap<String, Double> preciosPorArticulo;
    /**
     * Per article code, index 0 holds the unit net price and index 1 the unit profit (net minus
     * cost), both computed by the adapter listener.
     */
    public HashMap<String, Double[]> costosYNetosPorArticulo;
    /**
     * Set only while profitability is active and the article has a cost: true when preferences
     * block low margins and the indicator is 0. The save menu refuses to save while it is true.
     */
    public boolean rentabilidadBaja;

    /**
     * Rebuilt by calcularTotalCargado from rows with a positive quantity; saveItems iterates it,
     * so it has to be refreshed right before saving.
     */
    public List<PendingItem> pendingItems;

    //selected List Item Index
    public int selectedIndex = -1;
    /**
     * The order being edited, opened or created in onCreate from operacionId and shared by the
     * totals, the limits and saving.
     */
    public Pedido pedido = null;
    public AlertDialog dialog;
    public ProductAdapter adapter;
    public ArrayList<UserProfile> articulosList = null;
    /**
     * -1 asks for a new order; saveItems stores the saved id here so that it survives recreation
     * through the instance state.
     */
    public long operacionId = -1; //si viene algo utiliza ese pedido (edicion)
    /**
     * Read from the TIPOOP extra with default 1; stays 0 when the activity is started without
     * extras.
     */
    public int tipoOperacion;

    private int red = Palette.red;

    /**
     * Pick mode: tapping a row returns its code, prices are filled in and zero prices may be
     * hidden, and the selection scroll is skipped.
     */
    public boolean elegirCodArt = false;
    public boolean mostrarSugeridos = false;
    public String filterText = "";
    /**
     * haySugeridos also decides whether getArticulosPorLinea is asked for suggested articles, and
     * whether loadDefaultLinea may keep a stored SUGERIDOS line.
     */
    public boolean haySugeridos = false;

    /**
     * Both are read when the object is constructed, before onCreate, and keep those values;
     * pedidosCliente is that client's order list, used for the in-order check of suggested
     * articles.
     */
    public Cliente cliente = MyApp.getInstance().appPreferences.getClienteActual();
    public List<Pedido> pedidosCliente = MyApp.getInstance().appPreferences.getPedidosCliente(cliente);

    /**
     * Adds one row per usable article of the line, or of all articles when rubro is null, and
     * returns how many rows it passed on; the stock filters in addArticuloRow can leave the
     * adapter with fewer. Null and excluded articles are skipped, and pick mode can also skip
     * unpriced ones. Rows are built only when limpiarLista is true, which also clears the list
     * first; the title is set in either case.
     */
    public int fillArticulos(Linea rubro, String filter, int selectedIndex, boolean limpiarLista) {
        int count = 0;
        Articulo articulo;

        Boolean esSugerido;
        Boolean esEnPedido;

        //avatars
        boolean useAvatars = MyApp.getInstance().appPreferences.isUsarAvatars();
        Environment.getExternalStorageDirectory();
        String pathDirectory = MyApp.getFotosArticulosDir() + File.separator;

        if (limpiarLista) clearList();

        List<Articulo> articulosALlenar;
        if (rubro == null) { // trae todos los articulos sin filtrar por ningun rubro
            articulosALlenar = MyApp.getInstance().appPreferences.getArticulos();
        } else {
            articulosALlenar = MyApp.getInstance().appPreferences.getArticulosPorLinea(rubro, haySugeridos, elegirCodArt);
        }

        for (int i = 0, len = articulosALlenar.size(); i < len; i++) {
            articulo = articulosALlenar.get(i);
            if (articulo == null) continue; //problema en la informacion
            if (MyApp.getInstance().appPreferences.esArticuloExcluido(articulo)) continue;

            String descsito = articulo.topeDesc;
            String artCod = articulo.codigo;
            // Stock strings start empty. An empty bundle count later becomes "no disp" in
            // addItemRow, and a unit count of 0 is left empty so no zero is shown.
            String artStkBults = "";
            String artStkUnit = "";
            String artPrice = "";
            String prodZip = "";
            double pack = 0;
            String artUnitVta = "";

            Integer bultosEnStock = articulo.bultosEnStock;
            if (bultosEnStock != null) {
                artStkBults = artStkBults + String.valueOf(articulo.bultosEnStock.intValue());
            }

            Integer unidadesEnStock = articulo.unidadesEnStock;
            if ((unidadesEnStock != null) && (unidadesEnStock.intValue() != 0)) {
                artStkUnit = artStkUnit + String.valueOf(articulo.unidadesEnStock.intValue());
            }
            // A pack value such as "12" becomes 12.0; an unparsable one is swallowed and leaves
            // pack at 0.
            try {
                if ((articulo.pack != null) && (articulo.pack.length() > 0)) {//problema para parsear a double el pack
                    pack = Double.parseDouble(articulo.pack);
                }

            } catch (Exception e) { //TODO por ahora pack se envia vacio(en 0)
            }

            if (articulo.unidMinVta != null) {
                artUnitVta = articulo.unidMinVta;
            }

            //stockIndi
            boolean stkInd = MyApp.getInstance().appPreferences.getIndicadorStock(articulo);
            boolean fractVta = MyApp.getInstance().appPreferences.esVentaFraccionada(articulo);

            // The suggested flag starts from the article's "1" marker; pick mode replaces it below
            // with the client-specific check.
            if (articulo.esSugerido.equals("1")) {
                esSugerido = true;
            } else {
                esSugerido = false;
            }
            if (limpiarLista) {
                String artDesc = articulo.descripcion;

                // With no current client the list string is empty, so no price is filled in and
                // the multi-list test is false.
                String listaPrecio = cliente == null ? "" : cliente.lista;
                String artEan = articulo.codigoBarra;

                // A list containing "|" names several price lists, so no single price is shown,
                // yet the zero-price check below still queries getPrecio with the whole string.
                boolean esMulti = listaPrecio.contains("|");
                if (elegirCodArt) { //TODO aca se obtiene el precio
                    if (listaPrecio.length() != 0 && esMulti == false) {
                        artPrice = artPrice + String.valueOf(articulo.getPrecio(listaPrecio));
                    }
                    // Example: list "3" with price 0 and skipZeroPrice true skips the article
                    // before count is incremented, so count only covers the rows passed on.
                    if (skipZeroPrice && articulo.getPrecio(listaPrecio) <= 0) {
                        continue;
                    }
                }
                if (elegirCodArt) {
                    // Suggested articles are looked up across all of the client's orders, the
                    // others only in the current order; outside pick mode the in-order flag is
                    // always false.
                    esSugerido = articulo.esArticuloSugeridoDelCliente(cliente);
                    if (esSugerido) {
                        esEnPedido = MyApp.getInstance().appPreferences.estaEnPedidos(articulo.codigo, pedidosCliente);
                    } else {
                        esEnPedido = MyApp.getInstance().appPreferences.estaEnPedido(articulo.codigo, pedido);
                    }
                } else {
                    esEnPedido = false;
                }
                // Passes "0" as the initial quantity, which lands in the row's zip slot through
                // addArticuloRow's argument order, the list position i as the row's image id, and
                // the filled price in the price slot.
                addArticuloRow(useAvatars, pathDirectory, esSugerido, stkInd, fractVta, esEnPedido, artStkBults, artStkUnit, prodZip, "0", "", pack, artUnitVta, i, artCod, artDesc, artPrice, true, true, "", "", "", descsito, artEan);
                count++;
            }
        }

        // Restores the list position only after a full rebuild outside pick mode, with at least
        // one row and a real selection (-1 means none).
        if ((elegirCodArt == false) && (limpiarLista) && (count > 0) && (selectedIndex >= 0)) {
            // Posted with a 200 ms delay so that it runs after the synchronous
            // notifyDataSetChanged below has refreshed the list.
            listArticulos.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listArticulos.requestFocusFromTouch();
                    listArticulos.setSelection(selectedIndex);
                }
            }, 200L);
        }
        adapter.notifyDataSetChanged();

        //set title
        String rubroName;
        rubroName = rubro != null ? rubro.name : "Todos";
        setTitle("Articulos");
        toolbar.setSubtitle(rubroName + " (" + adapter.getCount() + ")");
        return count;
    }

    /**
     * Builds the photo path and applies the stock filters before handing the row to addItemRow.
     * Filtering only happens when photos are enabled and avatars are used; otherwise every row is
     * added with no photo path. conStock drops rows whose stock indicator is true, and
     * soloConStock alone drops rows sold fractionally. This method's zip and note values go to
     * addItemRow's note and zip slots, and artPrice goes to its country slot.
     */
    public void addArticuloRow(boolean useAvatars, String pathDirectory, boolean esSugerido, boolean stkInd, boolean fracVta, boolean esEnPedido, String artStkBults, String artStkUnit, String zip, String note, String artPrice, double pack, String artUnitVta, int selectedIndex, String artCod, String artDesc, String price, boolean isImpActive, boolean isCantActive, String notaCant, String notaDesc, String notaPrec, String descsito, String artEan) {

        String pathFotoArticulo;
        if (MyApp.getInstance().appPreferences.isFotosActivas() && useAvatars) {
            // Example: directory "/fotos/" and code "A12" give "/fotos/A12.jpg".
            pathFotoArticulo = pathDirectory + artCod + ".jpg"; //TODO poner esto en otro lugar, obviar el jpg
            if ((!conStock) && (!soloConStock)) {
                addItemRow(artCod, artDesc, artStkBults, artStkUnit, zip, price, note, artPrice, pack, esSugerido, pathFotoArticulo, esEnPedido, stkInd, selectedIndex, isImpActive, isCantActive, notaCant, notaDesc, notaPrec, artUnitVta, descsito, artEan);
            } else if (conStock) {
                if (!stkInd) {
                    addItemRow(artCod, artDesc, artStkBults, artStkUnit, zip, price, note, artPrice, pack, esSugerido, pathFotoArticulo, esEnPedido, stkInd, selectedIndex, isImpActive, isCantActive, notaCant, notaDesc, notaPrec, artUnitVta, descsito, artEan);
                }
            } else if (soloConStock) {
                if (!fracVta) {
                    addItemRow(artCod, artDesc, artStkBults, artStkUnit, zip, price, note, artPrice, pack, esSugerido, pathFotoArticulo, esEnPedido, stkInd, selectedIndex, isImpActive, isCantActive, notaCant, notaDesc, notaPrec, artUnitVta, descsito, artEan);
                }

            }

        } else
            addItemRow(artCod, artDesc, artStkBults, artStkUnit, zip, price, note, artPrice, pack, esSugerido, null, esEnPedido, stkInd, selectedIndex, isImpActive, isCantActive, notaCant, notaDesc, notaPrec, artUnitVta, descsito, artEan);

    }

    /**
     * Returns false with a toast when the discount misses the required minimum. A minimum of 0
     * disables the check. A non-zero minimum is rejected outright unless preferences allow a
     * flexible or reason-based minimum. Example: minimum 5 with discount "3" or "" (read as 0)
     * fails, while "5" passes. A non-numeric discount makes parseDouble throw, which
     * addItemToOrder catches.
     */
    public final Boolean validateDescuento(String discount, double minDiscount) {

        if (minDiscount != 0) { //Si tiene el descuento minimo en 0 no se comprueba
            if ((!MyApp.getInstance().appPreferences.isDescuentoMinimoFlexible() && !MyApp.getInstance().appPreferences.isDescuentoMinimoPorMotivo())) {
                Toast.makeText(this, this.getString(R.string.pedido_error_min_desc, String.valueOf(minDiscount)), Toast.LENGTH_LONG).show();
                return false;
            }

            double discountResult = 0.0;
            if (!discount.isEmpty()) {
                discountResult = Double.parseDouble(discount);
            }
            if (discountResult < minDiscount) {
                Toast.makeText(this, this.getString(R.string.pedido_error_min_desc, String.valueOf(minDiscount)), Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;

    }

///////////////////////////////////////////////////MENU ACTIONS////////////////////////////////////////////////////////////////////////////////

    public void openUpdateActivity() {
        // The update screen is started with a request code that onActivityResult maps back: 2 for
        // the full update, 3 for stock, 4 for images; the pending count is set before launching.
        MyApp.setPendingCount(2);
        Intent i = new Intent(this, UpdateActivity.class);
        startActivityForResult(i, 2);
    }

    //update Img
    public void openUpdateImages() {
        MyApp.setPendingCount(12);
        Intent i = new Intent(this, UpdateActivity.class);
        startActivityForResult(i, 4);
    }

    //update Stock
    public void openUpdateStock() {
        MyApp.setPendingCount(11);
        Intent i = new Intent(this, UpdateActivity.class);
        startActivityForResult(i, 3);
    }

    //filtrados
    public void loadDefaultLinea(Bundle extras) {
        // Chooses the line to show. The SUGERIDOS line is picked when suggestions are requested
        // and available and no bundle was passed; onCreate passes the saved state, so only a fresh
        // start qualifies. With no suggestions, a stored SUGERIDOS line is swapped for the first
        // line. Otherwise the stored current line is reloaded.
        if (mostrarSugeridos && haySugeridos && extras == null) {
            selectedIndex = -1;
            Linea sugeridos = Linea.getAll().findByName("SUGERIDOS");
            MyApp.getInstance().appPreferences.setLineaActual(sugeridos);
            loadArticulos(sugeridos, filterText, selectedIndex);
        } else if (!haySugeridos) {
            Linea firstLinea = MyApp.getInstance().appPreferences.getLineaActual();
            if (firstLinea != null && firstLinea.name != null) {
                if (firstLinea.name.equalsIgnoreCase("SUGERIDOS")) {
                    // A stored SUGERIDOS line is replaced with the first line from the table and
                    // saved as current, because this client has no suggestions.
                    firstLinea = (Linea) Linea.getAll().execute().get(0);
                    MyApp.getInstance().appPreferences.setLineaActual(firstLinea);

                }
            }
            loadArticulos(MyApp.getInstance().appPreferences.getLineaActual(), filterText, selectedIndex);
        } else {
            loadArticulos(MyApp.getInstance().appPreferences.getLineaActual(), filterText, selectedIndex);
        }

    }

    /**
     * Opens the line picker with the current line's code, or an empty code when none is set; its
     * result (request 10) always reloads the stored current line.
     */
    public void openRubros() {
        Intent intent = new Intent(ListaArticulosConCarga.this, ListaArticulos_Lineas.class);
        EntityBase objLinea = MyApp.getInstance().appPreferences.getLineaActual();
        String codLinea = objLinea == null ? "" : objLinea.codigo;
        intent.putExtra("I_Linea", codLinea);
        startActivityForResult(intent, 10);
    }

    /**
     * A null line makes fillArticulos load every article, and the selection is reset so no scroll
     * position is restored.
     */
    public void showAllArticulos() {
        selectedIndex = -1;
        loadArticulos(null, filterText, selectedIndex);
    }

    //fin de Accion
    public void finishWithOperation() {
        // Returns the order id to the caller under operacion_id, or -1 when the order was never
        // saved.
        Intent i = new Intent();
        long operationResult = pedido.getId() != null ? pedido.getId() : -1;
        i.putExtra("operacion_id", operationResult);
        this.setResult(android.app.Activity.RESULT_OK, i);
        this.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through onBackPressed, so unsaved quantities still trigger
        // the save prompt.
        this.onBackPressed();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 (article detail) has no case, but the list still takes focus at the end for
        // every result.
        switch (requestCode) {
            case 2:
                // The update screen's RESULT_OK triggers the reload. After a full update, the view
                // resets to the first line and drops the selection.
                if (resultCode == RESULT_OK) {
                    try {
                        selectedIndex = -1;
                        Linea firstLinea = (Linea) Linea.getAll().execute().get(0);
                        MyApp.getInstance().appPreferences.setLineaActual(firstLinea);
                        loadArticulos(firstLinea, filterText, selectedIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3: //stock
                if (resultCode == RESULT_OK) {
                    try {
                        loadArticulos(MyApp.getInstance().appPreferences.getLineaActual(), filterText, selectedIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 4: //imagenes
                if (resultCode == RESULT_OK) {
                    try {
                        loadArticulos(MyApp.getInstance().appPreferences.getLineaActual(), filterText, selectedIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // The line picker's result code is not checked: the selection is reset and the current
            // line reloaded even when the picker was cancelled.
            case 10:
                selectedIndex = -1;
                loadArticulos(MyApp.getInstance().appPreferences.getLineaActual(), filterText, selectedIndex);
                break;
        }
        listArticulos.requestFocusFromTouch();
    }

    @Override
    public void onBackPressed() {

        // calcularTotalCargado returns the sum of typed quantities and rebuilds pendingItems,
        // which the Guardar button's saveItems then uses.
        double itemsInPedido = calcularTotalCargado();
        if (itemsInPedido > 0.0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme);
            builder.setTitle("Confirme");
            builder.setMessage("Tiene Items de Pedidos cargados ¿Que desea realizar?")
                    .setCancelable(false)
                    .setIcon(R.mipmap.ic_dialog_alert_light)
                    .setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The screen closes only if at least one row was added; when the
                            // limits or validation stop the save, the dialog is gone and the user
                            // stays here.
                            if (saveItems()) {
                                finishWithOperation();
                            }
                        }
                    })
                    .setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Salir leaves without saving, and the quantities typed in the rows
                            // are dropped.
                            finishWithOperation();
                        }
                    });

            dialog = builder.create();
            dialog.show();

        } else {
            finishWithOperation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_list_view_articulos);
        listArticulos = (ListView) findViewById(R.id.lvCustomTema);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Extras set the mode flags; without extras the flags stay false, operacionId stays -1 and
        // tipoOperacion stays 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            elegirCodArt = extras.getBoolean("elegircodArt", false);
            mostrarSugeridos = extras.getBoolean("mostrarSugeridos", false);
            haySugeridos = extras.getBoolean("haySugeridos", false);
            operacionId = extras.getLong("operacion_id", -1L);
            tipoOperacion = extras.getInt("TIPOOP", 1); //tipo de operacion

        }
        // The saved state wins over the extras, so a recreated screen reopens the order saved by
        // saveItems instead of the one it was launched with.
        if (savedInstanceState != null) {
            operacionId = savedInstanceState.getLong("operacion_id");
        }

        // Loads the order with that id or makes a new one for the current client; this has to run
        // before the adapter is created, because the adapter receives the order.
        pedido = MyApp.getInstance().pedidoController.getOrNewPedido(operacionId, tipoOperacion, MyApp.getInstance().appPreferences.getClienteActual());

        //CARGA ADAPTER
        articulosList = new ArrayList<UserProfile>();

        subtotalText = ((TextView) findViewById(R.id.tvSubTotalPrecioListaArticulo));
        totalText = ((TextView) findViewById(R.id.tvTotalPrecioListaArticulo));
        totalPriceLayout = ((LinearLayout) findViewById(R.id.llPrecioTotalListaArticulo));
        rentabilidadText = ((TextView) findViewById(R.id.tvRentabilidadListaArticulo));

        // clearList empties both articulosList and this adapter.
        adapter = new PedidoArticuloAdapter(this, R.layout.row_item_producto_con_carga, articulosList, pedido);

        totalPriceLayout.setVisibility(View.VISIBLE);
        listArticulos.setItemsCanFocus(true);

        listArticulos.setAdapter(adapter);
        listArticulos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                selectedIndex = position; //asigno el selectedIndex para luego hacer el rest
                // The row id is the article code, set as the first UserProfile argument in
                // addItemRow.
                String artCod = adapter.getItem(position).getId();
                if (elegirCodArt) {
                    Intent intent = new Intent();
                    intent.putExtra("result", artCod);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Outside pick mode this opens the detail screen for the article under request
                    // 1, fetching the article again by its code.
                    Articulo oArticulo = MyApp.getInstance().appPreferences.getArticulo(artCod);
                    Intent oDetalle = new Intent(ListaArticulosConCarga.this, ListaDetalle.class);
                    oDetalle.putExtra("codArt", oArticulo.codigo);
                    oDetalle.putExtra("descArt", oArticulo.descripcion);
                    oDetalle.putExtra("tipo", "articulo");
                    startActivityForResult(oDetalle, 1);
                }
            }
        }); //end listener


        //para calcular el total preingresado
        preciosPorArticulo = new HashMap<String, Double>();
        costosYNetosPorArticulo = new HashMap<String, Double[]>();
        adapter.setActionListener(new ProductAdapter.ProductActionListener() { //el adapter llama al listener con los valores cargados
            @Override
            public void onProductAction(double cant,
                                        Articulo articulo,
                                        String price,
                                        double discount,
                                        String lista) {
                // Prices may use a comma as the decimal separator; a non-numeric price makes the
                // parse below throw before any total changes.
                String priceToCompute = price.replace(",", ".");

                if (priceToCompute.length() > 0) {
                    Double.parseDouble(priceToCompute);
                }

                // cant is the row's amount (its discounted total, as the adapter passes it). The
                // subtotal below is the sum of the latest amount per article, formatted as money.
                preciosPorArticulo.put(articulo.codigo, cant);
                double nowCantTotal = 0;

                // Example: rows A at 100.0 and B at 50.0 give 150.0; editing A to 80.0 replaces
                // its entry, giving 130.0.
                for (HashMap.Entry<String, Double> entry : preciosPorArticulo.entrySet()) {
                    nowCantTotal = nowCantTotal + entry.getValue();
                }

                String nowSubTotal = FormatUtil.formatDollars(nowCantTotal);
                subtotalText.setText(nowSubTotal);

                // Kept for exceedsTopeVenta, which adds it to the saved order total.
                itemsTotal = nowCantTotal;

                //RENTABILIDAD

                if (MyApp.getInstance().appPreferences.isRentabilidadActiva() && articulo.tieneCostoParaRentabilidad()) {
                    pedido.recalcularTotales();

                    double nowNetoSinBonificacion = 0;
                    double nowUtilidadTotal = 0;

                    String pack = articulo.pack;
                    // The unit cost uses no discount and the article cost, and the unit net uses
                    // the row discount and the price from the given list, both through
                    // calculaPrecio with the row's pack.
                    double costoUnitario = PedidoItem.calculaPrecio(priceToCompute, 0, "", Double.parseDouble(articulo.costo), pack);
                    double netoUnitario = PedidoItem.calculaPrecio(priceToCompute, discount, "", articulo.getPrecio(lista), pack);

                    pedido.getSumaCosto(costoUnitario);
                    pedido.getSumaNetoSinBonif(netoUnitario);

                    // Example: net 100 and cost 80 store [100, 20]; with only this entry and order
                    // totals of 400 net and 60 profit, the figures passed on are 500 and 80.
                    Double[] costoYNeto = new Double[2];
                    costoYNeto[0] = netoUnitario;
                    costoYNeto[1] = netoUnitario - costoUnitario; //utilidad
                    costosYNetosPorArticulo.put(articulo.codigo, costoYNeto);

                    for (HashMap.Entry<String, Double[]> entry : costosYNetosPorArticulo.entrySet()) {
                        Double[] entday = entry.getValue();
                        nowNetoSinBonificacion = nowNetoSinBonificacion + entday[0];
                        nowUtilidadTotal = nowUtilidadTotal + entday[1];
                    }

                    nowNetoSinBonificacion = nowNetoSinBonificacion + pedido.getTotalNeto();
                    nowUtilidadTotal = nowUtilidadTotal + pedido.getTotalUtilidad();

                    // The figure combines the live rows with what the order already holds, so rows
                    // not yet saved count toward the margin.
                    String nowRentabilidad = String.format("R: %.2f", Pedido.getRentabilidadValue(nowNetoSinBonificacion, nowUtilidadTotal)) + "%";
                    rentabilidadText.setText(nowRentabilidad);

                    int semaforo = pedido.getSemaforoRentabilidad(nowNetoSinBonificacion, nowUtilidadTotal);
                    // Semaforo 0 is low, 2 is high and anything else is medium, matching the
                    // colours below; only a low value with blocking enabled sets rentabilidadBaja.
                    rentabilidadBaja = (MyApp.getInstance().appPreferences.getBloqueaRentabilidadBaja() && semaforo == 0) ? true : false;

                    switch (semaforo) {
                        case 0: //red bajo
                            rentabilidadText.setBackgroundResource(R.color.IndianRed);
                            break;
                        case 2: //green high
                            rentabilidadText.setBackgroundResource(R.color.LightGreen);
                            break;
                        default: //medio
                            rentabilidadText.setBackgroundResource(R.color.greyLgt);
                            break;
                    }
                }
            }
        });

        if (elegirCodArt) {
            MyApp.setPendingCount(9);
        } else {
            MyApp.setPendingCount(2);
        }

        // The filters are read before loadDefaultLinea, so the first fill already applies them.
        conStock = MyApp.getInstance().appPreferences.isFiltroConStock();
        soloConStock = MyApp.getInstance().appPreferences.isFiltroSoloConStock();
        skipZeroPrice = MyApp.getInstance().appPreferences.isOcultarSinPrecio();

        loadDefaultLinea(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_articulos_carga, menu);

        // Typing filters the adapter's current rows without reloading from preferences, and
        // submitting is not consumed.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint("Buscar...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        menu.findItem(R.id.mi_graba_items_lista_art).setVisible(true); //habilita el guardado de los items cargados en la lista de articulos

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mi_graba_items_lista_art: {
                // Saving needs at least one positive quantity, and this call also rebuilds
                // pendingItems for saveItems.
                if (calcularTotalCargado() > 0.0) {
                    // A low margin with blocking on only shows a warning; nothing is saved until a
                    // row edit clears rentabilidadBaja.
                    if (rentabilidadBaja) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme);
                        builder.setTitle("Rentabiliad");
                        builder.setMessage("Margen de Rentabilidad menor al esperado\nModifique el pedido.")
                                .setCancelable(false)
                                .setIcon(R.mipmap.ic_dialog_alert)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        dialog = builder.create();
                        dialog.show();
                    } else {
                        saveItems();
                    }
                }

                // The save case breaks out to the final return true rather than returning inside
                // the block.
                break;
            }
            case R.id.mi_actualizar:
                openUpdateActivity();
                return true;
            case R.id.mi_actualizarimagenes:
                openUpdateImages();
                return true;
            case R.id.mi_rubros:
                openRubros();
                return true;
            // Selecting the search item also reloads every article, so the text filter then runs
            // over the whole catalogue rather than one line.
            case R.id.action_search:
                showAllArticulos();
                return true;
            case R.id.mi_articulos_vertodos:
                showAllArticulos();
                return true;
            case R.id.mi_actualizarStock:
                openUpdateStock();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has already loaded the list, so the restored selection is only used
        // by later reloads.
        selectedIndex = savedInstanceState.getInt("indexSelected");
        operacionId = savedInstanceState.getLong("operacion_id");
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the screen is visible the saved order is marked not ready to send, and onStop
        // marks it ready again; an order with no id has never been saved and is left alone.
        if (pedido != null && pedido.getId() != null) {//si no tiene id significa que no se grabo
            pedido.isReadyToSend = false;
            pedido.save();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // operacion_id is read back both in onCreate and in onRestoreInstanceState; indexSelected
        // only in the latter.
        outState.putInt("indexSelected", selectedIndex);
        outState.putLong("operacion_id", operacionId);

    }

    @Override
    public void onStop() {
        super.onStop();

        if (pedido != null && pedido.getId() != null) { //si no tiene id significa que no se grabo
            pedido.isReadyToSend = true;
            pedido.save();
        }
    }


///////////////////////////////////////////Lista de Articulos Methods //////////////////////////////////////////////////////////////////////

    public final boolean addItemToOrder(Articulo articulo, String artCod, String discount, String disc, String unitVta, String unidadCompra, String specialNote, String descs, double minDisc, double precioSol) {
        // Validates one row and adds it to the order. saveItems passes the row quantity as the
        // discount argument, so discount_att is that quantity with a dot decimal; disc is the
        // combined discount and minDisc the company minimum. Any exception is shown as a toast and
        // reported as failure.
        String discount_att = discount.replace(",", ".");

        // If the order controller's article validation rejects the row, this unchanged, freshly
        // constructed result is what gets reported.
        PedidoCRUDResult resultado = new PedidoCRUDResult();

        try {

            if (validateDescuento(disc, minDisc)) {
                if (MyApp.getInstance().pedidoController.validateArticleItem(this, articulo, discount_att, disc, unidadCompra, specialNote, descs, "", pedido, unitVta))
                {
                    // The client is read again from preferences here rather than taken from the
                    // field captured at construction.
                    Cliente oCliente = MyApp.getInstance().appPreferences.getClienteActual();

                    resultado = MyApp.getInstance().pedidoController.addItem(pedido, this, artCod, discount_att, disc, specialNote, "", unitVta, unidadCompra, "", "", "", null, "", null, oCliente, precioSol);
                }
                return resultado.success;
            } else {
                return false;
            }


        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return false;
        }


    }


    /**
     * Returns the sum of typed quantities over all rows, not money, and rebuilds pendingItems from
     * rows with a positive quantity. Example: quantities "2", "" and "1,5" give 3.5 and two
     * pending items. The local itemsTotal shadows the field, which keeps the money subtotal.
     */
    public double calcularTotalCargado() {
        double itemsTotal = 0.0;
        String mqText;
        double mqTextNum;
        String descText;
        double mqPrice;

        // Rebuilt on every call. saveItems has no source of rows except this list, so the menu
        // save and the back-button save both call this method first. If parsing fails partway, the
        // list is emptied.
        pendingItems = new ArrayList<PendingItem>();

        try {
            for (int i = 0, len = adapter.getCount(); i < len; i++) {
                mqText = adapter.getItem(i).getZip();   //quantity
                mqText = mqText.replace(",", ".");

                if (mqText.length() > 0) {
                    mqTextNum = Double.parseDouble(mqText);
                } else {
                    mqTextNum = 0;
                }

                itemsTotal = itemsTotal + mqTextNum;
                //price
                descText = adapter.getItem(i).getStreet();
                mqPrice = 0;
                if (descText.length() > 0) {
                    descText = descText.replace(",", ".");
                    descText = descText.replace("$", "");
                    mqPrice = Double.parseDouble(descText);
                }

                if (mqTextNum > 0.0) {
                    UserProfile itemFound = adapter.getItem(i);
                    // The constructor order maps the row's country value to the discount, nickname
                    // to unitVta, website to unidadCompra, bio to nota and note to descs.
                    PendingItem pfound = new PendingItem(itemFound.getId(), itemFound.getZip(), itemFound.getCountry(), itemFound.getNickname(), itemFound.getWebsite(), itemFound.getBio(), itemFound.getNote(), mqPrice); // itemFound.getStreet() guarda el precio
                    pendingItems.add(pfound);
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            pendingItems.clear();
            // The quantities summed before the failing row are still returned.
            return itemsTotal;
        }

        return itemsTotal;
    }

    /**
     * Looks up the extra promotional discount for an article and price list; saveItems adds it to
     * each pending row's typed discount.
     */
    public final double getDescuentoExtra(Articulo oArt, String nroLista) {
        double extraDiscount = 0;
        extraDiscount = Bonificacion.getDescuentoExtraAccion(oArt, nroLista); //Consulta si el articulo tiene descuento extra por accion

        return extraDiscount;
    }

    /**
     * Looks up the company minimum discount, which saveItems hands to validateDescuento through
     * addItemToOrder.
     */
    public final double getDescuentoMinimo(Articulo oArt, String nroLista) {
        double minDiscount = 0;
        minDiscount = Bonificacion.getDescuentoMinimoEmpresa(oArt, nroLista);

        return minDiscount;
    }

    /**
     * Adds every pending row to the order and saves the order once if at least one row succeeded.
     * The sale cap is checked before the item limit, and either one stops the whole save. After a
     * successful save the live totals are cleared and the default line is reloaded, which rebuilds
     * every row with quantity "0".
     */
    public final boolean saveItems() {
        boolean addSuccess = false;

        if (!exceedsTopeVenta()) {
            if (!exceedsItemLimit()) {  //limite por item
                for (PendingItem pfound : pendingItems) {
                    String artCod = pfound.codArt;
                    String artCant = pfound.cantidad;

                    String disc = pfound.descuento;

                    Articulo oArt = MyApp.getInstance().appPreferences.getArticulo(artCod);

                    // Both discounts are looked up with the price list of the client captured at
                    // construction.
                    double minDiscount = getDescuentoMinimo(oArt, cliente.lista);

                    double extraDiscount = getDescuentoExtra(oArt, cliente.lista); //Descuento Particular Promo
                    double discountResult = 0.0;

                    if (!disc.isEmpty()) {
                        discountResult = Double.parseDouble(disc);
                    }

                    // Example: typed "10" plus an extra 5 gives "15.0", 98 plus 5 is capped at
                    // "100", and an empty entry with no extra stays "", which validateDescuento
                    // reads as 0.
                    discountResult += extraDiscount;

                    if (discountResult > 100.0) {
                        disc = "100";
                    } else if (discountResult > 0.0) {
                        disc = String.valueOf(discountResult);
                    } else {
                        disc = "";
                    }

                    // A failing row does not stop the loop; the remaining rows are still tried.
                    if (addItemToOrder(oArt, artCod, artCant, disc, pfound.unitVta, pfound.unidadCompra, pfound.nota, pfound.descs, minDiscount, pfound.precio)) {
                        addSuccess = true;
                    }
                }

                if (addSuccess) {
                    Toast.makeText(getApplicationContext(), "Guardando...", Toast.LENGTH_SHORT).show();
                    // The order is saved before its id is read, since an order without an id has
                    // not been saved and operacionId would become -1.
                    MyApp.getInstance().pedidoController.saveOrderWithCheckin(pedido);

                    long operationResult = pedido.getId() != null ? pedido.getId() : -1;
                    operacionId = operationResult;
                    if (pedido != null && pedido.getId() != null) {//si no tiene id significa que no se grabo
                        pedido.isReadyToSend = true;
                        pedido.save();
                    }

                    preciosPorArticulo.clear();
                    costosYNetosPorArticulo.clear();

                    // Launch extras are what set mostrarSugeridos, and the SUGERIDOS branch needs
                    // a null bundle, so this reload never reselects SUGERIDOS.
                    loadDefaultLinea(getIntent().getExtras());
                }

            }
        }
        return addSuccess;
    }

    /**
     * Wraps the values in a UserProfile and appends it to the adapter. A null, empty or "st:"
     * bundle count is shown as "no disp"; for example, bultosEnStock null leaves "" and the row
     * shows "no disp".
     */
    public final void addItemRow(String artCod, String artDesc, String artStkBults, String artStkUnit, String note, String price, String zip, String country, double pack, Boolean esElEnero, String pathFotoArticulo, Boolean esEnPedido, Boolean stkInd, long imageRes, boolean isActive, boolean isCantActive, String notaCant, String notaDesc, String notaPrec, String artUnitVta, String descSito, String artEan) {
        if ((artStkBults == null) || (artStkBults.length() < 1) || (artStkBults.equals("st:"))) {
            artStkBults = "no disp";
        }

        UserProfile userRow2 = new UserProfile(artCod, artDesc, artStkBults, artStkUnit, note, price, zip, country, pack, esElEnero, pathFotoArticulo, esEnPedido, stkInd, imageRes, isActive, isCantActive, notaCant, notaDesc, notaPrec, artUnitVta, descSito, artEan);
        adapter.add(userRow2);
    }

    public final boolean exceedsItemLimit() {
        // Example: maxItems 20, with 18 items already in the order and 3 rows with a quantity,
        // gives 21 and blocks the save with a toast.
        itemsNuevos = pedido.getItemsCount();
        itemsEnPedido = countItemsWithValue();

        if ((itemsEnPedido + itemsNuevos) > maxItems) {
            Toast.makeText(getApplicationContext(), "Cantidad Máxima de Items x Factura = " + maxItems, Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    public final boolean exceedsTopeVenta() {
        // Example: an order total of 800 plus itemsTotal 300 against topeVenta "1000" gives 1100
        // and blocks the save; an empty topeVenta means no cap.
        double currentVencimiento = getTotalPedido() + itemsTotal; //cantidad total que tenga actualmente +lo actual que agrega
        if (cliente.topeVenta.length() != 0) {
            if (currentVencimiento > Double.parseDouble(cliente.topeVenta)) {
                Toast.makeText(getApplicationContext(), "TOPE VENTA: $ " + cliente.topeVenta, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public final int countItemsWithValue() {
        // Counts rows with a positive quantity, which exceedsItemLimit adds to the order's item
        // count; with no adapter yet it returns 0.
        if (adapter == null) return 0;

        int cont = 0;
        double cantidad = 0;
        String cantidadText = "0";
        try {

            for (int i = 0, len = adapter.getCount(); i < len; i++) {
                UserProfile itemFound = adapter.getItem(i);
                cantidad = 0;
                cantidadText = itemFound.getZip();

                // The quantity is parsed with commas replaced by dots. A parse failure makes the catch
                // return the rows counted up to that point.
                if (cantidadText != null && cantidadText.length() > 0) {
                    cantidad = Double.parseDouble(cantidadText.replace(",", "."));
                }

                if (cantidad > 0) {
                    cont++;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cont;

    }

    public double getTotalPedido() {
        // Totals are recalculated before reading, so items added by saveItems are included.
        pedido.recalcularTotales();
        return pedido.total;
    }

    public final void clearList() {
        articulosList.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Makes rubro the current line, clears the live totals and resets the subtotal label, shows
     * the saved order total only when it is positive, then rebuilds the rows and refreshes
     * profitability. Passing null shows all articles and stores null as the current line.
     */
    public void loadArticulos(Linea rubro, String textOfFilter, int selectedIndex) {
        MyApp.getInstance().appPreferences.setLineaActual(rubro);
        preciosPorArticulo.clear();
        costosYNetosPorArticulo.clear();

        subtotalText.setText("$0.0");
        double totalPedido = getTotalPedido();

        if (totalPedido > 0.0) {
            String totalPrecioStr = "T: " + FormatUtil.formatDollars(totalPedido);
            totalText.setText(totalPrecioStr);
            totalText.setVisibility(View.VISIBLE); //visible el total de pedido
        } else {
            totalText.setVisibility(View.INVISIBLE);
        }

        filterText = textOfFilter;
        this.selectedIndex = selectedIndex;
        fillArticulos(rubro, textOfFilter, selectedIndex, true);
        // This label reflects only the saved order; live row edits replace it through the adapter
        // listener.
        updateRentabilidad(cliente);
    }

    /**
     * Shows the order's own profitability, coloured by the semaforo (0 low, 2 high, any other
     * medium), or hides the label when the feature is off.
     */
    public void updateRentabilidad(Cliente cliente) {
        //Rentabilidad
        String nowRentabilidad = "";
        if (MyApp.getInstance().appPreferences.isRentabilidadActiva()) {
            pedido.recalcularTotales();
            rentabilidadText.setVisibility(View.VISIBLE);
            nowRentabilidad = "R: " + pedido.getRentabilidad();
            rentabilidadText.setText(nowRentabilidad);

            int semaforo = pedido.getSemaforoRentabilidad();

            switch (semaforo) {
                case 0: //red bajo
                    rentabilidadText.setBackgroundResource(R.color.IndianRed);
                    break;
                case 2: //green high
                    rentabilidadText.setBackgroundResource(R.color.LightGreen);
                    break;
                default: //medio
                    rentabilidadText.setBackgroundResource(R.color.greyLgt);
                    break;
            }

        } else {
            rentabilidadText.setVisibility(View.GONE);
        }
    }

    /**
     * A snapshot of one row's typed values taken by calcularTotalCargado, so that saveItems works
     * from fixed values rather than live rows. The price is already parsed; quantity and discount
     * stay as text.
     */
    public class PendingItem {
        public String codArt;
        public String cantidad;
        public String descuento;

        public String unitVta;
        public String unidadCompra;
        public String nota;
        public String descs;
        public double precio;

        /**
         * The second parameter is the quantity, and precio is the parsed row price that saveItems
         * later passes on as precioSol.
         */
        public PendingItem(String codArt, String pedido, String disc, String unitVta, String uniadCompra, String nota, String descs, double precio) {
            this.codArt = codArt;
            this.cantidad = pedido; //cant
            this.descuento = disc;

            this.unitVta = unitVta;
            this.unidadCompra = uniadCompra;
            this.nota = nota;
            this.descs = descs;
            this.precio = precio;
        }
    }

}
