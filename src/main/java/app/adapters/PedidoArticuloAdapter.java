/*
 * Adapter for an order-entry product list. Each row shows an item's description, code, stock, pack
 * size and prices, and lets the user change quantity and discount with +/- buttons, long-press
 * mode toggles and a typed-value dialog. getView binds a row and then calls actualizarFila, which
 * runs through aplicarBonificacion, aplicarDescuento and actualizarPrecioFinal; the last step
 * computes the line total with PedidoItem.calculaPrecioFinal and reports it to the
 * ProductActionListener. Row state lives on the UserProfile items: getZip holds the quantity,
 * getCountry the discount, getNote the discount ceiling and getStreet the unit price, while
 * isLocked and isBlocked choose whole-number or decimal steps. ArticuloFilter narrows items2 in
 * place against a snapshot in listaOriginal, guarded by lock2.
 */
package app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Bonificacion;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.util.BitmapUtil;
import com.fenmelor.pic.util.FormatUtil;
import com.fenmelor.pic.views.FotoAmpliada;

import app.model.UserProfile;
import app.prefs.Palette;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

/**
 * Row binding, counting and filtering all go through items2, which is the same list object the
 * caller passed to the constructor.
 */
public class PedidoArticuloAdapter extends ProductAdapter {

    public Context contexto;
    /**
     * Created on the first getFilter call and reused afterwards, so the snapshot logic in
     * ArticuloFilter always works on the same adapter fields.
     */
    public ArticuloFilter filter2;
    /**
     * Overwritten on every bind with the image path of the row being drawn, so it only ever holds
     * the last bound row's value.
     */
    public String rutaImagen;
    /**
     * Guards listaOriginal, which is created and read on the filter's worker thread and reset to
     * null by clear().
     */
    public final Object lock2 = new Object();
    /**
     * The constructor's list itself, not a copy: publishResults clears and refills it, so the
     * caller's list sees the filtered contents too.
     */
    public ArrayList<UserProfile> items2;
    public LayoutInflater inflater2;

    /**
     * Receives every recomputed line total from actualizarPrecioFinal; it must be set before any
     * row with a known Articulo is bound, otherwise that call throws and only a toast appears.
     */
    public ProductActionListener actionListener;
    /**
     * Supplies tipoOperacion to the price calculation and is passed to esReposicion when deciding
     * the reposición icon, so it must be non-null once rows are bound.
     */
    public Pedido pedido = null;

    // Item de la fila que se esta dibujando.
    public UserProfile itemActual;

    /**
     * Step sizes for the discount: pasoEntero when the item is blocked, pasoDecimal otherwise, and
     * pasoDecimal is also the quantity step when pack is 1. aplicarDescuento and
     * alternarEstadoDescuento tell the two modes apart by comparing the step with pasoEntero, so
     * the two values must differ.
     */
    public double pasoEntero = 1.0;
    public double pasoDecimal = 0.1;

    /**
     * Unfiltered snapshot of items2, taken on the first filter run; null means no snapshot exists
     * yet, and clear() sets it back to null.
     */
    public ArrayList<UserProfile> listaOriginal = null;

    /**
     * Keeps the caller's list and order by reference; the separate inflater2 is the one getView
     * uses to inflate rows.
     */
    public PedidoArticuloAdapter(Context context, int resource, ArrayList<UserProfile> items, Pedido pedido) {
        super(context, resource, items);
        this.inflater2 = LayoutInflater.from(context);
        this.items2 = items;
        this.contexto = context;
        this.pedido = pedido;
    }

    /**
     * Extra company-action discount for the article and price list; actualizarPrecioFinal adds it
     * on top of the row discount and the row shows it as "DA x%".
     */
    public final double getDescuentoExtra(Articulo articulo, String listaPrecios) {
        return Bonificacion.getDescuentoExtraAccion(articulo, listaPrecios);
    }

    /**
     * Company minimum discount for the article and price list; a positive value raises the ceiling
     * in validarTope, floors the bonificación discount and is shown as "DE x%".
     */
    public final double getDescuentoMinimo(Articulo articulo, String listaPrecios) {
        return Bonificacion.getDescuentoMinimoEmpresa(articulo, listaPrecios);
    }

    /**
     * Tells whether the decimal digits of a quantity have reached the pack size, treating the
     * digits after the point as a count of loose units. On the first pass (an increase) an exact
     * match counts; otherwise the digits must exceed the pack. With pack "12.0": "3.12" on the
     * first pass gives true (12 == 12), "3.11" gives false, and "1.99" on a decrease gives true
     * (99 > 12).
     */
    public final boolean comparaParteDecimal(String cantidad, String pack, boolean esPrimeraVuelta) {
        // Accepts a locale-formatted value such as "3,12"; the pack's own decimals are dropped, so
        // "12.0" compares as 12.
        String str1 = cantidad.replace(",", ".");
        if (pack.indexOf(".") > 0) {
            pack = pack.substring(0, pack.indexOf("."));
        }
        if (str1.indexOf(".") > 0) {
            str1 = str1.substring(str1.indexOf(".") + 1, str1.length());
        } else {
            // Without a point the loose-unit count is 0, so whole-number quantities such as "3"
            // never reach a pack above 1.
            str1 = "0";
        }
        if (esPrimeraVuelta) {
            // The digits are parsed as an integer, so "3.5" and "3.05" both read as 5; in decimal
            // mode callers format with two decimals when pack is above 1, so the digits line up as
            // hundredths.
            if (Integer.parseInt(str1) == Integer.parseInt(pack)) {
                return true;
            } else {
                return Integer.parseInt(str1) > Integer.parseInt(pack) == true;
            }
        } else {
            return Integer.parseInt(str1) > Integer.parseInt(pack) == true;
        }
    }

    /**
     * Checks a discount against the ceiling, clearing or setting the field's error, and returns
     * true only when the value exceeds the ceiling and lies strictly between 0 and 100. The
     * ceiling is tope, raised to descuentoMinimo when that is positive and tope is null or not
     * above it. Example: tope "10", minimum 5, value 12 shows "Tope: 10" and returns true; with
     * minimum 15 the ceiling becomes 15.0 and 12 passes.
     */
    public final boolean validarTope(TextView textDescuento, double cantidadNueva, String tope, double descuentoMinimo) {
        String topeCalculado;
        if (descuentoMinimo > 0) {
            if (tope == null) {
                topeCalculado = String.valueOf(descuentoMinimo);
            } else if (FormatUtil.isValidNumberText(tope) && Double.valueOf(tope) <= descuentoMinimo) {
                topeCalculado = String.valueOf(descuentoMinimo);
            } else {
                topeCalculado = tope;
            }
        } else {
            // With no positive minimum the ceiling is tope exactly as given, or empty text when
            // tope is null.
            topeCalculado = (tope != null) ? tope : "";
        }
        // Cleared first, so a value that is back within range loses an earlier "Tope" message.
        textDescuento.setError(null);
        if (FormatUtil.isValidNumberText(topeCalculado)) {
            if (cantidadNueva >= 0 && cantidadNueva <= Double.valueOf(topeCalculado)) {
                textDescuento.setError(null);
            } else if (cantidadNueva > 0 && cantidadNueva < 100) {
                textDescuento.setError("Tope: " + topeCalculado);
                return true;
            }
        }
        return false;
    }

    /**
     * Clamps the discount to 0..100, rounds it to the item's step with FormatUtil.roundTo unless
     * mantenerCentavos is set, shows it, recomputes the line total from the unit price kept in the
     * item's street field, and stores the discount in the country field. With mantenerCentavos the
     * plain number is shown, such as "10.0", without a percent sign; otherwise it is formatted
     * like "7.5%" in decimal mode or "7%" in whole-number mode.
     */
    public void aplicarDescuento(int posicion, ViewHolder holder, UserProfile itemActual, double descuentoDouble,
                                 String codigoArticulo, String cantidad, double pack, boolean mantenerCentavos) {
        if (descuentoDouble > 100) { descuentoDouble = 100; }
        if (descuentoDouble < 0) { descuentoDouble = 0; }
        double paso;
        String formato;
        if (itemActual.isBlocked()) {
            formato = "%.0f";
            paso = pasoEntero;
        } else {
            formato = "%.1f";
            paso = pasoDecimal;
        }
        double descuentoFinal = mantenerCentavos
                ? descuentoDouble
                : FormatUtil.roundTo(descuentoDouble, paso == pasoEntero ? 0 : 1);
        // A result of 100 is always written as "100%", whatever the mode.
        if (descuentoFinal < 100) {
            String texto = String.format(formato, descuentoFinal) + "%";
            holder.descuento.setText(mantenerCentavos ? String.valueOf(descuentoFinal) : texto);
        } else {
            holder.descuento.setText("100%");
        }
        // The street field must hold a parseable number, which actualizarPrecioFinal writes back
        // each time it runs; the discount passed here excludes the extra action discount, which
        // actualizarPrecioFinal adds itself.
        actualizarPrecioFinal(holder, codigoArticulo, cantidad,
                String.valueOf(descuentoFinal), pack,
                Double.parseDouble(itemActual.getStreet()), posicion);
        // Stored last; getView, actualizarFila and incrementarDescuento read this value back as
        // the row's discount.
        itemActual.setCountry(String.valueOf(descuentoFinal));
    }

    /**
     * Sets an error when the entered discount plus the extra action discount stays below the
     * company minimum; it never clears an error. Example: input 3, extra 2, minimum 6 gives 5 < 6
     * and the message. Nothing is checked when the minimum is exactly 0 or the input is empty.
     */
    public final void mostrarErrorDescuentoMinimo(TextView tv, String dctoInput, double dctoMinimo, double descuentoExtra) {
        if ((dctoMinimo == 0.0) || dctoInput.isEmpty()) return;
        if (Double.parseDouble(dctoInput) + descuentoExtra < dctoMinimo) {
            tv.setError("El descuento debe ser mayor o igual a " + dctoMinimo);
        }
    }

    @Override
    public void clear() {
        // Dropping the snapshot under lock2 makes the next filter run copy items2 afresh instead
        // of bringing back rows from before the clear.
        synchronized (lock2) {
            this.listaOriginal = null;
        }
        super.clear();
    }

    @Override public void setActionListener(ProductActionListener listener) {
        this.actionListener = listener;
    }

    @Override public int getCount() {
        // Counts items2, so the list view follows the filtered contents that publishResults
        // writes.
        return items2.size();
    }

    @Override public Filter getFilter() {
        if (filter2 == null) filter2 = new ArticuloFilter();
        return filter2;
    }

    /**
     * Binds one row: reuses or inflates the view, fills text and icons from the item, attaches
     * listeners that act on the item at this position, and then runs actualizarFila to refresh
     * quantity, bonificación, discount and total. Any exception is shown as a toast and the view
     * is returned as far as it had been filled.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        LayoutInflater inflate = inflater2;
        try {
            // Recycled rows carry their ViewHolder in the tag, so the findViewById lookups run
            // only when a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflate.inflate(R.layout.row_item_producto_con_carga, parent, false);
                holder.descripcion = (TextView) convertView.findViewById(R.id.row_item_producto_descripcion);
                // codigo and codigoPedido are looked up with the same id, so both name one view,
                // and the text set later through codigoPedido is the one left showing.
                holder.codigo = (TextView) convertView.findViewById(R.id.tvCodigo_CargaPedListaArt);
                holder.precio = (TextView) convertView.findViewById(R.id.row_item_producto_precio);
                holder.iconoFavorito = (ImageView) convertView.findViewById(R.id.ivIconFavoritesArtSug);
                holder.iconoProducto = (ImageView) convertView.findViewById(R.id.row_item_producto_icon);

                holder.botonCantidadMas = (Button) convertView.findViewById(R.id.btn_cargaCantPosListaArticulo);
                holder.botonCantidadMenos = (Button) convertView.findViewById(R.id.btn_cargaCantNegListaArticulo);
                holder.cantidad = (TextView) convertView.findViewById(R.id.et_cargaCantListaArticulo);

                holder.botonDescuentoMas = (Button) convertView.findViewById(R.id.btn_cargaDescPosListaArticulo);
                holder.botonDescuentoMenos = (Button) convertView.findViewById(R.id.btn_cargaDescNegListaArticulo);
                holder.descuento = (TextView) convertView.findViewById(R.id.et_cargaDescListaArticulo);

                holder.cantidadTotal = (TextView) convertView.findViewById(R.id.tvCant_CargaPedListaArt);
                holder.precioTotal = (TextView) convertView.findViewById(R.id.tvPrecioT_CargaPedListaArt);
                holder.pack = (TextView) convertView.findViewById(R.id.tvPack_CargaPedListaArt);
                holder.codigoPedido = (TextView) convertView.findViewById(R.id.tvCodigo_CargaPedListaArt);
                holder.iconoReposicion = (ImageButton) convertView.findViewById(R.id.iconRepListaArt);
                holder.iconoFaltante = (ImageButton) convertView.findViewById(R.id.iconFaltListaArt);
                holder.stock = (TextView) convertView.findViewById(R.id.tvStock_CargaPedListaArt);
                holder.layoutDescuento = (LinearLayout) convertView.findViewById(R.id.llcargaDescListaArticulo);
                holder.layoutBonificacion = (LinearLayout) convertView.findViewById(R.id.llBonifListaArticulo);
                holder.descuentoBonificacion = (TextView) convertView.findViewById(R.id.tvDescuentoBonifListaArticulo);
                holder.sinCargoBonificacion = (TextView) convertView.findViewById(R.id.tvSincargoBonifListaArticulo);
                holder.listaPrecioBonificacion = (TextView) convertView.findViewById(R.id.tvListaPBonifListaArticulo);

                holder.descuentoMinEmpresa = (TextView) convertView.findViewById(R.id.tvDescuentoMinEmpresa);
                holder.descuentoExtraAccion = (TextView) convertView.findViewById(R.id.tvDescuentoExtraAccion);

                convertView.setTag(holder);
            }

            // Kept in a field because actualizarFila reads itemActual rather than its position
            // argument, so it must be set here before that call.
            itemActual = items2.get(position);
            // Setup.
            if (itemActual != null) {

                if (holder.descripcion != null) {

                    String dscTmp = itemActual.getName();

                    if (dscTmp != null) {
                        holder.descripcion.setText(dscTmp);
                    }

                    // Premium items get a grey description and, further down, a disabled favourite
                    // icon.
                    if (itemActual.getPremium()){
                        holder.descripcion.setTextColor(ContextCompat.getColor(contexto, R.color.greyLgt));
                    } else {
                        holder.descripcion.setTextColor(ContextCompat.getColor(contexto, R.color.togo));
                    }

                }

                if (holder.codigo != null) {

                    String ctmp = itemActual.getId();

                    if (ctmp != null) {
                        if (!ctmp.equals("")) {
                            holder.codigo.setText("#" + ctmp);
                        } else {
                            holder.codigo.setText("");
                        }
                    }

                }

                if (holder.precio != null) {

                    String ctmp = itemActual.getStreet();

                    if (ctmp != null) {
                        if (!ctmp.equals("")) {
                            holder.precio.setText(ctmp);
                        } else {
                            holder.precio.setText("");
                        }
                    }

                }

                if (holder.iconoFavorito != null) {

                    // The favourite star is shown only for verified items and hidden with GONE
                    // otherwise.
                    boolean isVisible = itemActual.getVerified();

                    if(isVisible){

                        holder.iconoFavorito.setVisibility(View.VISIBLE);

                        if (itemActual.getPremium() == true) {
                            holder.iconoFavorito.setImageDrawable(ContextCompat.getDrawable(contexto, R.mipmap.ic_favorites_deshabilitado_16));
                        } else {
                            holder.iconoFavorito.setImageDrawable(ContextCompat.getDrawable(contexto, R.mipmap.ic_favorites_yellow));
                        }

                    }else{
                        holder.iconoFavorito.setVisibility(View.GONE);
                    }

                }

                if (holder.iconoProducto != null) {

                    // An empty or missing path, or one whose file does not exist, falls back to
                    // the image_unavailable2 placeholder.
                    rutaImagen = itemActual.getAvatar();

                    if(rutaImagen != null && !rutaImagen.equals("")){

                        File f = new File(rutaImagen);

                        if (f.exists()) {

                            // Decoded through BitmapUtil with an 80x80 target instead of being
                            // loaded at full size.
                            Bitmap scaled = BitmapUtil.decodeSampledBitmap(f, 80, 80);
                            holder.iconoProducto.setImageBitmap(scaled);

                        }else{
                            holder.iconoProducto.setImageResource(R.mipmap.image_unavailable2);
                        }

                    }else{
                        holder.iconoProducto.setImageResource(R.mipmap.image_unavailable2);
                    }

                    holder.iconoProducto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The item is read by position when the tap happens, so after
                            // filtering it is whatever item then sits at this position.
                            UserProfile item = items2.get(position);
                            String artcodTmp = item.getId();
                            String artdscTmp = item.getName();
                            String artRuta = item.getAvatar();
                            String stock = item.getEmail();
                            // A phone value other than empty or "0" is appended after a point, so
                            // email "12" and phone "5" give the stock text "12.5".
                            if(item.getPhone()!=null && item.getPhone().length()>0 && !item.getPhone().equals("0")){
                                stock = stock+"."+item.getPhone();
                            }
                            boolean isStock = item.getActive();

                            // Without an image path the tap does nothing.
                            if(artRuta != null && !artRuta.equals("")){

                                Intent visualizarFotoAmpliadaIntent = new Intent(contexto, FotoAmpliada.class);

                                visualizarFotoAmpliadaIntent.putExtra("ARTICULO", artcodTmp);
                                visualizarFotoAmpliadaIntent.putExtra("DESCRI", artdscTmp);
                                visualizarFotoAmpliadaIntent.putExtra("RUTA", artRuta);
                                visualizarFotoAmpliadaIntent.putExtra("STOCK", stock);
                                visualizarFotoAmpliadaIntent.putExtra("ESSINSTOCK", isStock);
                                contexto.startActivity(visualizarFotoAmpliadaIntent);
                            }

                        }
                    });

                }

                // Get prendas.

                boolean instock = itemActual.getActive();
                // An email of exactly "no disp" marks the item as unavailable and is shown as that
                // text; otherwise the email supplies the stock count.
                boolean isLoteria = itemActual.getEmail().equals("no disp");
                double pack = itemActual.getRating();
                String bulto = itemActual.getSignature();
                String idprenda = itemActual.getId();
                String cantidad = itemActual.getZip();
                String descuento = itemActual.getCountry();
                itemActual.getBio();
                // Strips a currency sign and turns a decimal comma into a point, so "$1,50"
                // becomes "1.50" and the Double.parseDouble below accepts it.
                String precio = itemActual.getStreet().replace(",", ".").replace("$", ""); // Generalmente es un valor unitario del articulo.
                boolean cantidadEditVisible = itemActual.isLocked();
                boolean descuentoEditVisible = itemActual.isBlocked();
                itemActual.getNote();

                // The article and the current client drive the minimum and extra discounts; the
                // client's lista selects the price list.
                Articulo articulo = MyApp.getInstance().appPreferences.getArticulo(idprenda);
                Cliente cta = MyApp.getInstance().appPreferences.getClienteActual();
                double dctoMinimo = getDescuentoMinimo(articulo, cta.lista);
                double dctoExtra = getDescuentoExtra(articulo, cta.lista);

                if (holder.codigoPedido != null) {
                    String prendaid = itemActual.getId();
                    if (prendaid != null) {
                        holder.codigoPedido.setText(Palette.hashPrefix + prendaid);
                    }
                }

                // Stock label: "no disp" for unavailable items, "sin stock" when getActive() is
                // true, otherwise "st: " followed by email and phone joined by a point. Both
                // default to "0", so empty fields give "st: 0.0".
                if (holder.stock != null) {
                    String st = itemActual.getEmail();
                    String centavos = itemActual.getPhone();
                    if (st == null || st.length() <= 0) {
                        st = "0";
                    }
                    if (centavos == null || centavos.length() <= 0) {
                        centavos = "0";
                    }
                    String stock = "";
                    if (isLoteria) {
                        stock = "no disp";
                    } else {
                        if(!centavos.equals("")){
                            if (instock) {
                                stock = "sin stock";
                            }else {
                                stock = "st: "+ st + "." + centavos;
                            }
                        } else {
                            stock = "st: "+ st;
                        }
                    }
                    holder.stock.setText(stock);
                }

                // Pack shown as whole units per bundle, so rating 12.0 gives "uxb: 12"; a
                // signature other than empty or "0" adds " / fxb: " and that value.
                if (holder.pack != null) {
                    String st = String.valueOf(pack);
                    String enteropack = st;

                    if (st.indexOf(".") > 0) {
                        enteropack = st.substring(0, st.indexOf("."));
                    }

                    String packFinal = "uxb: " + enteropack;
                    if (bulto != null && bulto.length() > 0 && !bulto.equals("0")) {
                        packFinal = packFinal + " / " + "fxb: " + bulto;
                    }

                    holder.pack.setText(packFinal);

                }

                // Color de cantidades y dctos.

                if (cantidadEditVisible) {
                    // Black marks whole-number mode (locked) and red marks decimal mode, the same
                    // colours the toggle and +/- handlers use.
                    holder.cantidad.setTextColor(ContextCompat.getColor(contexto, R.color.black));
                } else {
                    holder.cantidad.setTextColor(ContextCompat.getColor(contexto, R.color.Red));
                }

                if (descuentoEditVisible) {
                    holder.descuento.setTextColor(ContextCompat.getColor(contexto, R.color.black));
                } else {
                    holder.descuento.setTextColor(ContextCompat.getColor(contexto, R.color.Red));
                }

                if (holder.precioTotal != null) {
                    // Computes a first total from the stored quantity, discount and unit price;
                    // actualizarFila below computes it again after applying the bonificación.
                    actualizarPrecioFinal(holder, idprenda, cantidad, descuento, pack, Double.parseDouble(precio), position);
                }

                if (holder.descuento != null) {
                    holder.descuento.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the value dialog in discount mode; the quantity view below
                            // opens it in quantity mode.
                            mostrarDialogoValor(holder.descuento, position, false, true);
                        }
                    });
                }


                if (holder.cantidad != null) {
                    holder.cantidad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mostrarDialogoValor(holder.cantidad, position, true, false);
                        }
                    });
                }

                if (holder.botonCantidadMas != null) {
                    holder.botonCantidadMas.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            incrementarCantidad(position, holder, true);
                        }
                    });

                    holder.botonCantidadMas.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long click unconsumed, so on release the
                            // click listener also runs: the mode toggles and then one step is
                            // added in the new mode.
                            alternarEstadoCantidad(position, holder);
                            return false;
                        }
                    });

                }

                // Visualizacion coloreada de campos.
                if (holder.cantidad != null) {
                    // Runs quantity formatting, colours, icons and then aplicarBonificacion, which
                    // writes the discount into the item that the discount block below reads back.
                    actualizarFila(holder, cantidad, position);
                }

                if (holder.botonCantidadMenos != null) {
                    holder.botonCantidadMenos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            incrementarCantidad(position, holder, false);
                        }
                    });

                    holder.botonCantidadMenos.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            alternarEstadoCantidad(position, holder);
                            return false;
                        }
                    });

                }

                if (holder.botonDescuentoMas != null) {
                    holder.botonDescuentoMas.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            incrementarDescuento(position, holder, true);
                        }
                    });

                    holder.botonDescuentoMas.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            alternarEstadoDescuento(position, holder);
                            return false;
                        }
                    });

                }

                // Oculta o visualiza los dctos empresa y otros si están deshabilitados en settings.

                if (MyApp.getInstance().appPreferences.muestraDescuentos() == true || MyApp.getInstance().appPreferences.muestraDescuentosEmpresa() == true) {

                    // Shown when either discount preference is on; otherwise the area is hidden
                    // and the minus-button listener below is not attached.
                    holder.layoutDescuento.setVisibility(View.VISIBLE);

                    // Aplica comprobación de descto. minimo.

                    if (holder.descuento != null) {
                        // The discount is the country field and its ceiling is the note field;
                        // validarTope marks the field when the stored discount exceeds the
                        // ceiling.
                        UserProfile descuentoItem = items2.get(position);
                        String descuentosTmp = descuentoItem.getNote();
                        String topeTmp = descuentoItem.getCountry().replace(",", ".");
                        double topeDesc = 0.0;
                        if (topeTmp.length() > 0) {
                            topeDesc = Double.parseDouble(topeTmp);
                        }
                        validarTope(holder.descuento, topeDesc, descuentosTmp, dctoMinimo);

                        // The minimum-discount message is checked only when a discount is stored.
                        if (!topeTmp.isEmpty()) {
                            mostrarErrorDescuentoMinimo(holder.descuento, String.valueOf(topeDesc), dctoMinimo, dctoExtra);
                        }

                        // Overwrites the text aplicarDescuento set during actualizarFila and adds
                        // the percent sign, so "5.0" is shown as "5.0%".
                        topeTmp = !topeTmp.isEmpty() ? topeTmp + "%" : topeTmp;
                        holder.descuento.setText(topeTmp);

                    }

                    if (holder.botonDescuentoMenos != null) {
                        holder.botonDescuentoMenos.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                incrementarDescuento(position, holder, false);
                            }
                        });

                        holder.botonDescuentoMenos.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                alternarEstadoDescuento(position, holder);
                                return false;
                            }
                        });

                    }

                } else { // Oculta la visualizacion de los descto. empresa y otros si están deshabilitados en settings.
                    holder.layoutDescuento.setVisibility(View.GONE);
                }

                // A locked-discount setting forces the discount area visible but disables both
                // buttons and the field, even when the display preferences would hide it.
                if (MyApp.getInstance().appPreferences.isDescuentoBloqueado() == true) {
                    holder.layoutDescuento.setVisibility(View.VISIBLE);
                    holder.botonDescuentoMas.setEnabled(false);
                    holder.botonDescuentoMenos.setEnabled(false);
                    holder.descuento.setEnabled(false);
                }

                // The company minimum is shown as "DE x%", for example 5.0 gives "DE 5.0%", and is
                // hidden when it is not positive.
                if (dctoMinimo > 0) {
                    holder.descuentoMinEmpresa.setText("DE " + dctoMinimo + "%");
                    holder.descuentoMinEmpresa.setVisibility(View.VISIBLE);
                } else {
                    holder.descuentoMinEmpresa.setVisibility(View.GONE);
                }

                // The extra action discount is shown as "DA x%" only when positive.
                if (dctoExtra > 0) {
                    holder.descuentoExtraAccion.setText("DA " + dctoExtra + "%");
                    holder.descuentoExtraAccion.setVisibility(View.VISIBLE);
                } else {
                    holder.descuentoExtraAccion.setVisibility(View.GONE);
                }

            }

        } catch (Exception e) {
            // Failures while binding surface only as a toast with the exception message; the row
            // keeps whatever was set before the failure.
            Toast.makeText(contexto, e.getMessage(), Toast.LENGTH_SHORT).show();
            return convertView;

        }

        return convertView;

    }

    /**
     * Looks up a bonificación for the client, article and quantity, settles the row discount from
     * it and the company minimum, updates the bonificación labels and item fields, then recomputes
     * the total with the bonificación price if there is one. With no quantity, or no
     * bonificaciones loaded, it only recomputes the total with the article's list price and hides
     * the bonificación area.
     */
    public void aplicarBonificacion(final ViewHolder holder, int posicion, final UserProfile itemActual, String prendaid,
                                    String cantidad, double cantidadDouble, double pack, double descuentoDouble) {

        // The formatted quantity may carry a locale comma; the lookup and the price steps receive
        // it with a point instead.
        cantidad = cantidad.replace(",", ".");

        Articulo articulo = MyApp.getInstance().appPreferences.getArticulo(prendaid);
        Cliente cli = MyApp.getInstance().appPreferences.getClienteActual();
        double dctoMinimo = getDescuentoMinimo(articulo, cli.lista);

        // A quantity of 0 or below skips the bonificación lookup altogether.
        if (cantidadDouble > 0) {

            // Lookups happen only when the preferences hold at least one bonificación.
            if (MyApp.getInstance().appPreferences.getBonificaciones().size() > 0) {

                String descuentoBonificacion = "";
                String sincargoBonificacion = "";
                String listaPrecioBonificacion = "";
                Double precioBonificacion = null;
                Double descuentoNota = null;

                // The client's bonifId, the article, the quantity text and the client's price list
                // select the rule; a null result leaves all three label strings empty.
                Bonificacion bon = Bonificacion.getBonificacion(cli.bonifId, articulo, cantidad, cli.lista);

                if (bon != null) {
                    descuentoBonificacion = String.valueOf(bon.descuento);
                    sincargoBonificacion = String.valueOf(bon.sincargo);
                    listaPrecioBonificacion = bon.listaprecio;
                    if (listaPrecioBonificacion == null) {
                        listaPrecioBonificacion = "";
                    }
                    precioBonificacion = bon.precio;
                    descuentoNota = bon.topeDescuento;
                }

                if (descuentoBonificacion.length() > 0) {

                    double dctoBonif = Double.parseDouble(descuentoBonificacion);
                    double dcto = dctoBonif;

                    // Aplica el descto. minimo de empresa si supera al de bonificacion.

                    if (dctoMinimo > 0) {
                        // The larger of the bonificación discount and the company minimum wins, so
                        // bonificación 10 with minimum 12 gives 12.
                        if (dctoMinimo > dctoBonif) {
                            dcto = dctoMinimo;
                        }
                    }

                    // Aplica al importe del prenda el descto. de bonificacion.

                    descuentoDouble = dcto;
                    // Rounds, shows and stores the discount; the total computed inside uses the
                    // stored street price, and the final call below computes it again with the
                    // bonificación price.
                    aplicarDescuento(posicion, holder, itemActual, dcto, prendaid, cantidad, pack, false);
                    holder.descuentoBonificacion.setVisibility(View.VISIBLE);
                    holder.descuentoBonificacion.setText(dcto + "%");

                    // The ceiling becomes the bonificación discount when the preference to use it
                    // as a ceiling is on and the discount is positive; otherwise it is the
                    // article's topeDesc.
                    itemActual.setNote(MyApp.getInstance().appPreferences.usaDescuentoBonificacionComoTope() && dcto > 0
                            ? String.valueOf(dcto) : articulo.topeDesc);

                } else {

                    // Aplica el descto. minimo de empresa.

                    if (dctoMinimo > 0) {
                        // Without a bonificación discount the current discount is kept, unless a
                        // positive company minimum replaces it.
                        descuentoDouble = dctoMinimo;
                    }

                    aplicarDescuento(posicion, holder, itemActual, descuentoDouble, prendaid, cantidad, pack, false);
                    holder.descuentoBonificacion.setVisibility(View.GONE);
                    holder.descuentoBonificacion.setText("");
                    itemActual.setNote(articulo.topeDesc);

                }

                // A ceiling carried by the bonificación overrides either ceiling set above.
                if (descuentoNota != null) {
                    itemActual.setNote(String.valueOf(descuentoNota));
                }

                // Usa sincargo / listaprecio.

                if (MyApp.getInstance().appPreferences.usaSinCargo()) {

                    if (sincargoBonificacion.length() > 0) {
                        holder.sinCargoBonificacion.setVisibility(View.VISIBLE);
                        holder.sinCargoBonificacion.setText("SC: " + sincargoBonificacion);
                        // Stored in the item's website field, which is cleared whenever the value
                        // is empty or the sin-cargo preference is off.
                        itemActual.setWebsite(sincargoBonificacion);
                    } else {
                        holder.sinCargoBonificacion.setVisibility(View.GONE);
                        holder.sinCargoBonificacion.setText("");
                        itemActual.setWebsite("");
                    }

                } else {
                    holder.sinCargoBonificacion.setVisibility(View.GONE);
                    holder.sinCargoBonificacion.setText("");
                    itemActual.setWebsite("");
                }

                if (MyApp.getInstance().appPreferences.usaListaPrecio()) {

                    if (listaPrecioBonificacion.length() > 0) {
                        holder.listaPrecioBonificacion.setVisibility(View.VISIBLE);
                        holder.listaPrecioBonificacion.setText("LP: " + listaPrecioBonificacion);
                        // Stored in the item's nickname field, cleared in the same way when empty
                        // or when the price-list preference is off.
                        itemActual.setNickname(listaPrecioBonificacion);
                    } else {
                        holder.listaPrecioBonificacion.setVisibility(View.GONE);
                        holder.listaPrecioBonificacion.setText("");
                        itemActual.setNickname("");
                    }

                } else {
                    holder.listaPrecioBonificacion.setVisibility(View.GONE);
                    holder.listaPrecioBonificacion.setText("");
                    itemActual.setNickname("");
                }

                // The bonificación area is hidden only when discount, sin cargo and price list are
                // all empty; afterwards the total is computed with precioBonificacion, where null
                // makes actualizarPrecioFinal use the article's price for the client's list.
                if (descuentoBonificacion.length() == 0 && sincargoBonificacion.length() == 0 &&
                        listaPrecioBonificacion.length() == 0) {

                    holder.layoutBonificacion.setVisibility(View.GONE);

                } else {

                    holder.layoutBonificacion.setVisibility(View.VISIBLE);

                }

                // Calcula el importe total.

                actualizarPrecioFinal(holder, prendaid, cantidad, String.valueOf(descuentoDouble), pack, precioBonificacion, posicion);

            } else { // Sin bonificaciones cargadas.

                actualizarPrecioFinal(holder, prendaid, cantidad, String.valueOf(descuentoDouble), pack, null, posicion);
                holder.layoutBonificacion.setVisibility(View.GONE);

            }

        } else {
            // A quantity of zero or less gets a total from the list price and no bonificación
            // area.
            actualizarPrecioFinal(holder, prendaid, cantidad, String.valueOf(descuentoDouble), pack, null, posicion);
            holder.layoutBonificacion.setVisibility(View.GONE);
        }

    }

    /**
     * Switches the quantity between whole-number mode (locked, black) and decimal mode (unlocked,
     * red); only the flag and colour change here, and the value is reformatted the next time a
     * step or bind reads isLocked.
     */
    public void alternarEstadoCantidad(int posicion, ViewHolder holder) {
        UserProfile itemActual = items2.get(posicion);
        if (itemActual.isLocked()) {
            holder.cantidad.setTextColor(ContextCompat.getColor(contexto, R.color.Red));
            itemActual.setLocked(false);
        } else {
            holder.cantidad.setTextColor(ContextCompat.getColor(contexto, R.color.black));
            itemActual.setLocked(true);
        }
    }

    /**
     * Same toggle for the discount: blocked uses pasoEntero and black, unblocked uses pasoDecimal
     * and red.
     */
    public void alternarEstadoDescuento(int posicion, ViewHolder holder) {
        UserProfile itemActual = items2.get(posicion);
        double paso = itemActual.isBlocked() ? pasoEntero : pasoDecimal;
        if (paso == pasoEntero) {
            holder.descuento.setTextColor(ContextCompat.getColor(contexto, R.color.Red));
            itemActual.setBlocked(false);
        } else {
            holder.descuento.setTextColor(ContextCompat.getColor(contexto, R.color.black));
            itemActual.setBlocked(true);
        }
    }

    /**
     * Returns esArticuloFaltante for the article; a true result shows the faltante icon in
     * actualizarIconosReposicion.
     */
    public final boolean esArticuloHabilitado(Articulo articulo) {
        return MyApp.getInstance().appPreferences.esArticuloFaltante(articulo);
    }

    /**
     * Reformats the quantity of itemActual, which getView sets just before, shows it in both
     * quantity views, colours the total, updates the icons and runs aplicarBonificacion with the
     * stored discount. posicion is passed on to the later steps, which look the item up again by
     * position.
     */
    public void actualizarFila(final ViewHolder holder, String cadenaCantidadTmp, int posicion) {

        boolean cantidadEditVisible = itemActual.isLocked();
        String idprenda = itemActual.getId();
        // Empty quantity or discount text counts as 0; a non-numeric value throws here, outside
        // the try, and is caught by getView.
        String cantidadTmp = itemActual.getZip().replace(",", ".");
        double cantidad = 0.0;
        if (cantidadTmp.length() > 0) {
            cantidad = Double.parseDouble(cantidadTmp);
        }
        double pack = itemActual.getRating();
        String topeTmp = itemActual.getCountry();
        double descuentoDouble = 0;
        if (topeTmp.length() > 0) {
            descuentoDouble = Double.parseDouble(topeTmp);
        }

        try {
            String format;
            // Locked rows round to a whole number; unlocked rows show one decimal when pack is 1
            // and two otherwise, so 2.5 with pack 12 shows "2.50".
            if (cantidadEditVisible) {
                cantidad = FormatUtil.roundTo(cantidad, 0);
                format = "%.0f";
            } else {
                format = pack == 1 ? "%." + "1" + "f" : "%." + "2" + "f";
            }
            holder.cantidad.setText(String.format(format, cantidad));

            // Total de la fila.
            holder.cantidadTotal.setText("x" + String.format(format, cantidad));

            // Establece el color del subtotal del prenda (rojo si carga vacía o negativo, verde de lo contrario).
            colorearPrecio(holder, cantidad);

            // Actualiza iconos de repo / falt.
            actualizarIconosReposicion(holder, itemActual, cantidad);

            // Avisa al fragment que se modificaria la cantidad para un ITEM. para recalcular totales.
            aplicarBonificacion(holder, posicion, itemActual, idprenda, String.format(format, cantidad), cantidad, pack, descuentoDouble);

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens a numeric dialog for the row's quantity or discount. On OK the typed text decides the
     * mode (a point means decimal, none means whole number), pack roll-over is applied to
     * quantities, discounts are capped and checked against the ceiling, and the result is written
     * to the view and the item.
     */
    public void mostrarDialogoValor(final TextView t, int posicion, boolean esCantidad, boolean esDescuento) {

        final UserProfile item = items2.get(posicion);
        String prendaFull = item.getZip().replace(",", ".");
        String newtexto = item.getCountry().replace(",", ".");

        // Prefills the current quantity or discount; with neither flag set the field starts at
        // "0".
        if (esCantidad) {
            newtexto = prendaFull;
        } else if (!esDescuento) {
            newtexto = "0";
        }

        final String prendaid = item.getId();
        final String topeDescuento = item.getNote();
        final double pack = item.getRating();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(contexto, R.style.QuestionAlertDialogTheme);
        alertDialog.setTitle("Nuevo Valor (" + Palette.hashPrefix + prendaid + ")");
        alertDialog.setMessage("");
        final EditText input = new EditText(contexto);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);

        input.setText(newtexto);

        // All prefilled text is selected, so typing replaces it.
        input.setSelection(0, newtexto.length());

        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        alertDialog.setView(input);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            // Set when the typed value is not below the current quantity, which lets
            // comparaParteDecimal accept an exact pack count as a roll-over.
            boolean primeraVuelta = false;
            String caracteres;


            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Typed commas are accepted as decimal points.
                String tmp = input.getText().toString().replace(",", ".");
                double gridDouble = 0.0;

                Articulo articulo = MyApp.getInstance().appPreferences.getArticulo(prendaid);
                Cliente cli = MyApp.getInstance().appPreferences.getClienteActual();
                double dctoMinimo = getDescuentoMinimo(articulo, cli.lista);
                double dctoExtra = getDescuentoExtra(articulo, cli.lista);

                int indiceDelPunto = tmp.indexOf(".");

                // A point after the first character switches to decimal mode; a leading point such
                // as ".5" takes the whole-number branch.
                if (indiceDelPunto > 0) {

                    if (esCantidad) {
                        item.setLocked(false);
                    } else if (esDescuento) {
                        item.setBlocked(false);
                    }

                    // The chosen format carries into the pack checks below: two decimals unless
                    // pack is 1.
                    caracteres = pack == 1 ? "%." + "1" + "f" : "%." + "2" + "f";

                    // For packs above 1 the decimal part counts loose units, so a single typed
                    // digit is padded: "3.5" becomes "3.05".
                    if (pack > 1 && esCantidad == true) {
                        String entero = tmp.substring(0, tmp.indexOf("."));
                        String centavo = tmp.substring(tmp.indexOf(".") + 1, tmp.length());
                        if (centavo.length() == 1) {
                            tmp = entero + ".0" + centavo;
                        }
                    }

                    if (tmp.length() > 0) {
                        gridDouble = Double.parseDouble(tmp);
                    }


                } else { // Redondea el valor

                    if (tmp.length() > 0) {
                        gridDouble = Double.parseDouble(tmp);
                    }

                    // Whole-number entry: quantities are rounded and locked, discounts blocked,
                    // and both then format with no decimals.
                    if (esCantidad) {
                        gridDouble = FormatUtil.roundTo(gridDouble, 0);
                        item.setLocked(true);
                    } else if (esDescuento) {
                        item.setBlocked(true);
                    }

                    // Whole-number entries format without a point, so comparaParteDecimal sees a
                    // decimal part of 0 and returns false for any pack above 1.
                    caracteres = "%.0f";

                }

                String pruebaCantidad = prendaFull;
                double cantidadMaxima = 0;

                if (pruebaCantidad.length() > 0) {
                    cantidadMaxima = Double.parseDouble(pruebaCantidad);
                }

                // cantidadMaxima is the quantity before this edit, also when a discount is being
                // edited.
                if (gridDouble >= cantidadMaxima) {
                    primeraVuelta = true;
                }

                boolean esMultiplePack = false;

                if (pack > 1) {

                    // Worked example, pack 12, current quantity 2.00: typing "2.12" is an increase
                    // and 12 equals the pack, so the value becomes 3 and shows "3.00". Current
                    // 5.00, typing "3.15": a decrease where 15 exceeds 12, so it becomes 3 + 0.11,
                    // shown "3.11".
                    esMultiplePack = comparaParteDecimal(String.format(caracteres, gridDouble), String.valueOf(pack), primeraVuelta);

                    if (esMultiplePack) {
                        // Compara la parte entera de cantidad nueva deseada con cantidad disponible.
                        if (esCantidad) {
                            // Only quantities are cut to their whole part; a discount keeps its
                            // typed value and goes through the same checks as in the branches
                            // below.
                            gridDouble = (int) gridDouble;
                        }
                        if (primeraVuelta && esCantidad) { // Va por la parte entera del primer pack.
                            gridDouble = gridDouble + 1;
                        } else {
                            if (esCantidad) { // Units over the pack become pack - 1, as with the minus button.
                                double t = (pack - 1) / 100;
                                gridDouble = gridDouble + t;

                            }
                        }

                        // This handler updates only the view text and the item field;
                        // bonificación, total and the listener run from getView or the +/-
                        // buttons.
                        if (esCantidad) {
                            t.setText(String.format(caracteres, gridDouble));
                            // Asigna a la grilla.
                            item.setZip(String.format(caracteres, gridDouble));
                        } else if (esDescuento) {

                            // Discount handling is the same in all three branches: cap at 100,
                            // replace by the ceiling when validarTope reports an excess, show the
                            // minimum-discount message, then write the plain number without a
                            // percent sign.
                            if (gridDouble > 100) {
                                gridDouble = 100;
                            }

                            // On excess the note's value is used as it stands, so ceiling "10" and
                            // input 15 give 10.0; it is not raised to the minimum as
                            // incrementarDescuento does.
                            if (validarTope(t, gridDouble, topeDescuento, dctoMinimo)) {
                                gridDouble = topeDescuento.length() > 0 ? Double.parseDouble(topeDescuento) : 0;
                            }

                            mostrarErrorDescuentoMinimo(t, String.valueOf(gridDouble), dctoMinimo, dctoExtra);
                            t.setText(String.valueOf(gridDouble));
                            // Asigna a la grilla.
                            item.setCountry(String.valueOf(gridDouble));
                        }
                    } else {
                        // Quantity not at a pack boundary: the typed text is stored as entered,
                        // after comma replacement and padding.
                        if (esCantidad) {
                            t.setText(tmp);
                            item.setZip(tmp);
                        } else if (esDescuento) {

                            if (gridDouble > 100) {
                                gridDouble = 100;
                            }

                            if (validarTope(t, gridDouble, topeDescuento, dctoMinimo)) {
                                gridDouble = topeDescuento.length() > 0 ? Double.parseDouble(topeDescuento) : 0;
                            }

                            mostrarErrorDescuentoMinimo(t, String.valueOf(gridDouble), dctoMinimo, dctoExtra);

                            t.setText(String.valueOf(gridDouble));
                            // Asigna a la grilla.
                            item.setCountry(String.valueOf(gridDouble));
                        }
                    }
                } else {
                    // Packs of 1 or less skip the roll-over and store the typed text directly.
                    if (esCantidad) {
                        t.setText(tmp);
                        item.setZip(tmp);
                    } else if (esDescuento) {

                        if (gridDouble > 100) {
                            gridDouble = 100;
                        }

                        if (validarTope(t, gridDouble, topeDescuento, dctoMinimo)) {
                            gridDouble = topeDescuento.length() > 0 ? Double.parseDouble(topeDescuento) : 0;
                        }

                        mostrarErrorDescuentoMinimo(t, String.valueOf(gridDouble), dctoMinimo, dctoExtra);

                        t.setText(String.valueOf(gridDouble));
                        // Asigna a la grilla.
                        item.setCountry(String.valueOf(gridDouble));
                    }

                }
                dialog.dismiss();
            }

        });
        alertDialog.show();
    }

    /**
     * Icons follow the quantity: when it is positive, reposición follows esReposicion for this
     * order and faltante follows esArticuloHabilitado; otherwise both are hidden.
     */
    public void actualizarIconosReposicion(ViewHolder holder, UserProfile prenda, double cantidad) {
        // Actualiza iconos de repo / faltante.
        if (cantidad > 0) {
            String prendaid = prenda.getId();
            Articulo articulo = MyApp.getInstance().appPreferences.getArticulo(prendaid);
            boolean esRepo = MyApp.getInstance().appPreferences.esReposicion(prendaid, pedido);
            boolean esAgotado = esArticuloHabilitado(articulo);
            if (holder.iconoReposicion != null) {
                holder.iconoReposicion.setVisibility(esRepo == true ? View.VISIBLE : View.GONE);
            }
            if (holder.iconoFaltante != null) {
                holder.iconoFaltante.setVisibility(esAgotado == true ? View.VISIBLE : View.GONE);
            }
        } else {
            holder.iconoReposicion.setVisibility(View.GONE);
            holder.iconoFaltante.setVisibility(View.GONE);
        }
    }

    /**
     * Computes the line total: rounds the quantity in locked mode, parses the discount text, adds
     * the extra action discount capped at 100, picks the unit price, calls
     * PedidoItem.calculaPrecioFinal, shows total and unit price, stores the unit price in street
     * and reports the result to actionListener.
     */
    public void actualizarPrecioFinal(ViewHolder holder, String articuloId, String cantidadTmp2,
                                      String dctoGlobal, double unidadxbulto, Double precioUnitarioArticulo, int posicion) {

        // Parsed before the try, so a non-numeric quantity throws to the caller.
        cantidadTmp2 = cantidadTmp2.replace(",", ".");
        double cantidad2 = 0.0;

        if (cantidadTmp2.length() > 0) {
            cantidad2 = Double.parseDouble(cantidadTmp2);
        }

        final UserProfile item = items2.get(posicion);

        boolean cantidadEditVisible = item.isLocked();

        String caracteres = "";

        try {

            // Uses the lock state of the item at this position, so the quantity format in the
            // price call matches the one on screen.
            if (cantidadEditVisible) {
                cantidad2 = FormatUtil.roundTo(cantidad2, 0);
                caracteres = "%.0f";
            } else {
                caracteres = unidadxbulto == 1 ? "%." + "1" + "f" : "%." + "2" + "f";
            }

            Cliente cli = MyApp.getInstance().appPreferences.getClienteActual();
            Double dctoGlobalDouble = 0.0;

            // Accepts values as shown on screen, so "12,5%" becomes 12.5, and empty text counts as
            // 0.
            dctoGlobal = dctoGlobal.replace("%", "");
            dctoGlobal = dctoGlobal.replace(",", ".");

            if (dctoGlobal.length() <= 0) {
                dctoGlobal = "0";
            }

            dctoGlobalDouble = Double.parseDouble(dctoGlobal);

            // Ids may arrive with the Palette.hashPrefix display prefix, which is stripped before
            // the article lookup.
            articuloId = articuloId.replace(Palette.hashPrefix, "");
            Articulo articulo = MyApp.getInstance().appPreferences.getArticulo(articuloId);
            double dctoExtra = getDescuentoExtra(articulo, cli.lista);

            // Aplica descto. acción extra (accion de empresa).

            dctoGlobalDouble = dctoGlobalDouble + dctoExtra;

            // Example: row discount 95 plus extra 10 is capped at 100.
            if (dctoGlobalDouble > 100) {
                dctoGlobalDouble = 100.0;
            }

            // A bonificación price takes precedence over the article's price for the client's
            // list.
            double precioUnitarioArticulo2 =
                    precioUnitarioArticulo != null ? precioUnitarioArticulo : articulo.getPrecio(cli.lista);

            // caracteres para impresion de la cantidad (enteros o decimales formateados %.0f o %.1f / %.2f)
            double precioConDescuento = PedidoItem.calculaPrecioFinal(String.format(caracteres, cantidad2),
                    dctoGlobalDouble, "", articulo, pedido.tipoOperacion, cli, precioUnitarioArticulo2);

            holder.precioTotal.setText(FormatUtil.formatDollars(precioConDescuento));
            holder.precio.setText(FormatUtil.formatDollars(precioUnitarioArticulo2));

            // Written back as a plain number so aplicarDescuento can parse it on the next discount
            // change.
            item.setStreet(String.valueOf(precioUnitarioArticulo2));

            // The listener is called only when the article exists; it receives the total, the
            // formatted quantity, the combined discount and the price list.
            if (articulo != null) {
                actionListener.onProductAction(precioConDescuento, articulo, String.format(caracteres, cantidad2), dctoGlobalDouble, cli.lista);
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Green for a positive quantity, red for zero or below.
     */
    public void colorearPrecio(ViewHolder holder, double cantidad) {
        if (cantidad > 0) {
            holder.precioTotal.setTextColor(ContextCompat.getColor(contexto, R.color.verde_relevamiento));
        } else {
            holder.precioTotal.setTextColor(ContextCompat.getColor(contexto, R.color.Red));
        }
    }

    /**
     * Adds or removes one step: 1 in locked mode, otherwise 0.1 when pack is 1 and 0.01 for other
     * packs. For packs above 1 the decimal digits count loose units and roll over at the pack
     * size. The result is floored at 0, shown, passed through the icons and aplicarBonificacion,
     * and stored in the zip field last.
     */
    public void incrementarCantidad(int posicion, final ViewHolder holder, boolean suma) {

        final UserProfile item = items2.get(posicion);
        boolean cantidadEditVisible = item.isLocked();
        String idprenda = item.getId();
        // The quantity comes from zip and the discount from country; empty text counts as 0.
        String cantidadTmp = item.getZip().replace(",", ".");
        double cantidad = 0.0;
        if (cantidadTmp.length() > 0) {
            cantidad = Double.parseDouble(cantidadTmp);
        }

        String descuentoFull = item.getCountry();
        double pack = item.getRating();
        double descuentoDouble = 0;
        if (descuentoFull.length() > 0) {
            descuentoDouble = Double.parseDouble(descuentoFull);
        }

        try {
            double aux = 0;

            String caracteres = pack == 1 ? "%." + "1" + "f" : "%." + "2" + "f";
            // Pressing a button also recolours the field to match the current mode.
            if (cantidadEditVisible) {
                cantidad = FormatUtil.roundTo(cantidad, 0);
                caracteres = "%.0f";
                aux = 1;
                holder.cantidad.setTextColor(ContextCompat.getColor(contexto, R.color.black));
            } else {
                aux = pack == 1 ? pasoDecimal : 0.01;
                holder.cantidad.setTextColor(ContextCompat.getColor(contexto, R.color.Red));
            }

            if (suma == true) {
                cantidad = cantidad + aux;
            } else {
                cantidad = cantidad - aux;
            }

            boolean esMultiplePack = false;

            if (pack > 1) {

                // Increases accept reaching the pack exactly, while decreases roll only when the
                // digits exceed it. Locked mode formats with no decimals, so it never rolls.
                esMultiplePack = comparaParteDecimal(String.format(caracteres, cantidad), String.valueOf(pack), suma);

                if (esMultiplePack) {

                    // Compara la parte entera de cantidad nueva deseada con cantidad disponible.

                    cantidad = (int) cantidad;

                    // Example, pack 12: 1.11 + 0.01 = 1.12 reaches the pack and becomes 2.
                    if (suma) { // Pasa al siguiente pack completo.
                        cantidad = cantidad + 1;
                    } else {
                        // Example, pack 12: 2 - 0.01 = 1.99, and 99 exceeds 12, so the value
                        // becomes 1 + 0.11 = 1.11, the last loose-unit count before a full pack.
                        double t = (pack - 1) / 100;
                        cantidad = cantidad + t;
                    }

                }

                // Removing a step from 0 stays at 0.
                if (cantidad < 0) {
                    cantidad = 0;
                }

                holder.cantidad.setText(String.format(caracteres, cantidad));

                // Total de la fila.
                holder.cantidadTotal.setText("x" + String.format(caracteres, cantidad));

                // Establece el color del subtotal del prenda (rojo si carga vacía o negativo, verde de lo contrario).
                colorearPrecio(holder, cantidad);

                // Actualiza iconos de repo / falt.
                actualizarIconosReposicion(holder, item, cantidad);

                // Avisa al fragment que se modificaria la cantidad para un ITEM. para recalcular totales.
                aplicarBonificacion(holder, posicion, item, idprenda, String.format(caracteres, cantidad), cantidad, pack, descuentoDouble);

            } else {

                // Packs of 1 or less step freely, with the same floor at 0 and the same follow-up
                // steps as above.
                if (cantidad < 0) {
                    cantidad = 0;
                }

                holder.cantidad.setText(String.format(caracteres, cantidad));

                // Total de la fila.
                holder.cantidadTotal.setText("x" + String.format(caracteres, cantidad));

                // Establece el color del subtotal del prenda (rojo si carga vacía o negativo, verde de lo contrario).
                colorearPrecio(holder, cantidad);

                // Actualiza iconos de repo / falt.
                actualizarIconosReposicion(holder, item, cantidad);

                // Avisa al fragment que se modificaria la cantidad para un ITEM. para recalcular totales.
                aplicarBonificacion(holder, posicion, item, idprenda, String.format(caracteres, cantidad), cantidad, pack, descuentoDouble);

            }
            // Stored after the total is computed; aplicarBonificacion gets the new quantity as an
            // argument, not from the item.
            item.setZip(String.format(caracteres, cantidad));

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Moves the discount by one step, checks it against the ceiling from the note, and on excess
     * sets it to that ceiling, raised to the company minimum when the ceiling is below it.
     * aplicarDescuento then clamps to 0..100, shows and stores it; a value forced to the ceiling
     * is shown without rounding or percent sign.
     */
    public void incrementarDescuento(int posicion, ViewHolder holder, boolean suma) {

        UserProfile item = items2.get(posicion);
        String descuentos = item.getNote();// Tope descuento.

        boolean descuentoEdit = item.isBlocked();
        String idprenda = item.getId();
        String cantidadTmp = item.getZip();
        double pack = item.getRating();
        String descuentoDouble = item.getCountry().replace(",", "."); // Descuento del prenda.
        double descuento = 0;
        if (descuentoDouble.length() > 0) {
            descuento = Double.parseDouble(descuentoDouble);
        }

        // Same step choice as aplicarDescuento's rounding: blocked 5 + 1 = 6, unblocked 5 + 0.1 =
        // 5.1.
        double paso = descuentoEdit ? pasoEntero : pasoDecimal;

        if (suma) {
            descuento = descuento + paso;
        } else {
            descuento = descuento - paso;
        }

        Articulo articulo = MyApp.getInstance().appPreferences.getArticulo(idprenda);
        Cliente cli = MyApp.getInstance().appPreferences.getClienteActual();
        double dctoMinimo = getDescuentoMinimo(articulo, cli.lista);
        double dctoExtra = getDescuentoExtra(articulo, cli.lista);

        // Verifica tope descto.

        boolean error = validarTope(holder.descuento, descuento, descuentos, dctoMinimo);

        if (error) { // Asigna el porcentaje del tope para que no baje nunca el descto. si excede, ej zero.

            // Example: ceiling "4", minimum 5, discount 6: the ceiling becomes 5.0 and the
            // discount is set to 5.0.
            if (dctoMinimo > 0) {
                if (descuentos == null) {
                    descuentos = String.valueOf(dctoMinimo);
                } else if (FormatUtil.isValidNumberText(descuentos) && Double.valueOf(descuentos) < dctoMinimo) {
                    descuentos = String.valueOf(dctoMinimo);
                }
            }

            // Asigna el % del tope de descto. permitido.
            descuento = descuentos.length() > 0 ? Double.parseDouble(descuentos) : 0;

        }

        // The minimum message is checked only when the item already had a discount stored.
        if (!descuentoDouble.isEmpty()) {
            mostrarErrorDescuentoMinimo(holder.descuento, String.valueOf(descuento), dctoMinimo, dctoExtra);
        }

        // error doubles as mantenerCentavos, so a value forced to the ceiling is shown as the
        // plain number.
        aplicarDescuento(posicion, holder, item, descuento, idprenda, cantidadTmp, pack, error);

    }

    /**
     * Filters against the unfiltered snapshot, so shortening the search text brings rows back.
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, which
     * is why the snapshot is created and read under lock2.
     */
    public class ArticuloFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {

            // constraint: lo que va escribiendo el usuario
            FilterResults resultado = new FilterResults();

            ArrayList<UserProfile> snapshot;
            // The first run copies items2 before publishResults starts overwriting it; later runs
            // reuse that copy until clear().
            synchronized (lock2) {
                if (listaOriginal == null) {
                    listaOriginal = new ArrayList<>(items2);
                }
                snapshot = listaOriginal;
            }

            // Empty text restores a copy of every row.
            if (constraint == null || constraint.length() == 0) {

                synchronized (lock2) {
                    ArrayList<UserProfile> filtrados = new ArrayList<UserProfile>(snapshot);
                    resultado.values = filtrados;
                    resultado.count = filtrados.size();
                }

            } else {

                // Matching is case-insensitive against the description and the code joined by a
                // space.
                String tmp = constraint.toString().toLowerCase();

                ArrayList<UserProfile> ref = snapshot;

                int count = ref.size();
                ArrayList<UserProfile> nlist = new ArrayList<UserProfile>(count);


                boolean isterm = false;
                int longitudSplit = 0;
                String[] partsStr = null;

                // An asterisk or whitespace splits the text into terms, so "cam*az" gives "cam"
                // and "az".
                if (tmp.contains("*") || tmp.contains(" ")) {
                    isterm = true;
                    // Separacion de terminos de búsqueda.
                    partsStr = tmp.split("\\*|\\s");
                    longitudSplit = partsStr.length;
                }

                int fromidxdescri = 0;
                // Funciona como StringBuilder pero es sincronizado.
                StringBuffer bufferSearch = new StringBuffer();
                String strMatch;

                for (int i = 0; i < count; i++) {

                    fromidxdescri = 0;

                    UserProfile item = ref.get(i);

                    // Construye cadena bruta para búsqueda.
                    bufferSearch.setLength(0);
                    // getName() and getId() are lowercased here, so both must be non-null for
                    // every row.
                    bufferSearch.append(item.getName().toLowerCase()) // Descri
                            .append(" ").append(item.getId().toLowerCase());// Codigo

                    strMatch = bufferSearch.toString();


                    // Lista filtrada.

                    if (isterm) {

                        if (partsStr.length != 0) {

                            // Si la cadena completa coincide al inicio no hace falta buscar cada termino.

                            if (strMatch.startsWith(tmp)) {

                                nlist.add(item);

                            } else {

                                // Multi-term: the first term may appear anywhere, and each later
                                // term is searched from where the previous one starts, so terms
                                // must appear in order. Example: "cam az" matches "camisa azul 10"
                                // (cam at 0, az at 7), while "az cam" does not.
                                if (strMatch.startsWith(partsStr[0])) {
                                    fromidxdescri = 0;
                                } else {
                                    fromidxdescri = strMatch.indexOf(partsStr[0]);
                                }

                                // Chequea la suposición de coincidencia para el segundo término o subsig.
                                if (fromidxdescri > -1) {

                                    // Analiza cada término buscando coincidencias en descri.
                                    // Si encuentra coincidencia, se copiará el resultado.
                                    for (int y = 1; y < longitudSplit; y++) {
                                        if (fromidxdescri == -1) break;
                                        // Comprueba los siguientes términos
                                        fromidxdescri = strMatch.indexOf(partsStr[y], fromidxdescri);
                                    }

                                    if (fromidxdescri > -1) {
                                        nlist.add(item);
                                    }
                                }

                            }

                        } else {


                            // Text made only of separators, such as "*", splits into no terms and
                            // matches every row.
                            nlist.add(item);

                        }

                    } else {

                        // Single term: match when the whole string, or any of its words split on
                        // comma, whitespace, hyphen or colon, starts with it, so "azul" matches
                        // "camisa azul".
                        if (strMatch.startsWith(tmp)) {

                            nlist.add(item);

                        } else {

                            // Recorre cada palabra del string 'comprobado' buscando coincidencia con el patron requerido.
                            String aSplit[] = strMatch.split("[,\\s\\-:]");

                            // Stops at the first matching word, so a row is added at most once.
                            for (String cadTmp : aSplit) {

                                if (cadTmp.startsWith(tmp)) { // Es una coincidencia, no es necesario comprobar mas palabras del split.
                                    nlist.add(item);
                                    break;
                                }

                            }

                        }

                    }

                }

                // Resultado del filter (constraint escrito versus array de objetos visible en listview).
                resultado.values = nlist;
                resultado.count = nlist.size();

            }

            return resultado;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {

            // Clears and refills items2 in place, which is also the caller's list, then redraws
            // the rows.
            items2.clear();
            items2.addAll((ArrayList<UserProfile>) results.values);
            notifyDataSetChanged();

        }

    }

    /**
     * Row views found once per inflated row and kept in its tag; findViewById gives null for an id
     * missing from the layout, which getView checks for most fields.
     */
    public static class ViewHolder {
        public TextView descripcion;
        public TextView codigo;
        public TextView precio;
        public ImageView iconoFavorito;
        public ImageView iconoProducto;

        // Cant.
        public Button botonCantidadMas;
        public Button botonCantidadMenos;
        public TextView cantidad;

        // Dcto.
        public Button botonDescuentoMas;
        public Button botonDescuentoMenos;
        public TextView descuento;

        public TextView cantidadTotal;
        public TextView precioTotal;
        public TextView pack;
        public TextView codigoPedido;
        public ImageButton iconoReposicion;
        public ImageButton iconoFaltante;
        public TextView stock;
        public LinearLayout layoutDescuento;

        // Info. bonificacion.
        public LinearLayout layoutBonificacion;
        public TextView descuentoBonificacion;
        public TextView sinCargoBonificacion;
        public TextView listaPrecioBonificacion;

        /**
         * Labels for the company minimum ("DE") and the extra action ("DA") discounts, set or
         * hidden by getView on every bind.
         */
        public TextView descuentoMinEmpresa;
        public TextView descuentoExtraAccion;

    }
}
