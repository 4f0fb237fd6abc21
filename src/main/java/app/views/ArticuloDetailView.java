/*
 * Shows one article's details inside a vertical layout. The constructor looks up the article by
 * code in the app preferences, and then initViews inflates the layout, finds each value view,
 * fills the plain fields with bindArticulo and writes the price lists with fillPrecios. Every
 * method reads the shared articulo field, so it must be set before initViews runs. Price lines
 * depend on two preferences: whether taxes are included, and which lists the seller may see.
 */
package app.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.Palette;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.util.FormatUtil;

import java.util.Set;

public class ArticuloDetailView extends android.widget.LinearLayout {
    /**
     * Value views found by initViews. Each shows the layout's own text until bindArticulo or
     * fillPrecios writes into it.
     */
    public TextView codigoView, codigoBarraView, descripcionView, lineaView, listasPrecioView;
    public TextView rubroView, capacidadView, packView, impuestoInternoView, topeDescuentoView, topeSinCargoView;
    public TextView unidadesMinVentaView, unidadesMultiploVentaView;
    public TextView esSugeridoView, bultosEnStockView, unidadesEnStockView, esIvaTasaCeroView;
    /**
     * Resolved once in the constructor and read by every binding method. It is not reloaded, so a
     * changed article needs a new view.
     */
    public Articulo articulo;
    public TextView listasDePrecioTitleView;
    public TextView agrupacionView;
    public TextView unidadesMaxVentaView;
    public TextView pesoView;
    public TextView esPesableView;

    public ArticuloDetailView(Context context, String codigoArticulo) {
        super(context);
        // Must be assigned before initViews, because initViews reads the price count from it
        // straight away.
        articulo = MyApp.getInstance().appPreferences.findArticuloByCodigo(codigoArticulo);
        initViews();
    }

    /**
     * Writes one line per price key "1".."n", as "k: value", or "k: ---" when that list is not
     * visible to the seller.
     */
    public final void fillPrecios(int cantidadDePrecios) {
        StringBuilder s = new StringBuilder();
        String precioPrint = "";
        // The set of enabled list keys, read once and then checked against each key in the loop.
        Set<String> listas = MyApp.getInstance().appPreferences.getEnabledListas();
        try {
            for (int i = 0; i < cantidadDePrecios; i++) {
                int precioNumber = i + 1;
                String key = String.valueOf(precioNumber);
                // Prices are looked up by their 1-based key as a string, so index 0 reads key "1".
                double precioVal = articulo.getPrecio(key);

                boolean isVisualizarListaAsignada = false;
                // Set on every pass, so the title ends up "neto", or the tax-inclusive label when
                // that preference is on.
                listasDePrecioTitleView.setText("neto");
                // With taxes included, each price is recomputed for one unit, no discount, first
                // position and no client (so no perceptions), so the shown value is the final unit
                // price.
                if (MyApp.getInstance().appPreferences.isPrecioConImpuestos()) {
                    listasDePrecioTitleView.setText("neto + iva + imp.int");
                    if (articulo != null) {
                        String cantidad = "1";
                        double descuento = 0;
                        String origen = "";
                        int posEnLista = 1;
                        Cliente sinCliente = null;
                        precioVal = PedidoItem.calculaPrecioFinal(cantidad, descuento, origen, articulo, posEnLista, sinCliente, precioVal);
                    } else {
                        precioVal = 0;
                    }
                }

                // A list is shown if its key is enabled, or if restriction is on and its index is
                // below the allowed count. Example: enabled {"2"}, restriction on, max 1. Then key
                // "1" shows (0 < 1), "2" shows (it is in the set) and "3" prints "---".
                int cantidadMaximaListasAVisualizar = MyApp.getInstance().appPreferences.getCantidadListasPermitidas();
                if (listas.contains(key) || (MyApp.getInstance().appPreferences.isRestringirListas() && i < cantidadMaximaListasAVisualizar)) {
                    isVisualizarListaAsignada = true;
                }

                // Every comma in the formatted amount is turned into a period before it is
                // appended.
                s.append(precioNumber + ": " + (isVisualizarListaAsignada ? FormatUtil.formatDollars(precioVal).replace(",", ".") : "---") + "\n");
            }
            precioPrint = s.toString();
            // Drops the final newline. With zero prices the builder is empty, so substring(0, -1)
            // throws and is caught, and the list view keeps its layout text.
            precioPrint = precioPrint.substring(0, precioPrint.length() - 1);
            listasPrecioView.setText(precioPrint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates into this view and finds the children. It then binds the fields and after that the
     * prices, because both need the views found first.
     */
    public final void initViews() {
        try {
            inflate(getContext(), R.layout.a_detalle_articulo, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The length of the price array decides how many keys fillPrecios walks.
        int cantidadDePrecios = articulo.getPrecios().length;

        codigoView = (TextView) findViewById(R.id.tvDetalleArticuloCodigoDato);
        codigoBarraView = (TextView) findViewById(R.id.tvDetalleArticuloCodBarraDato);
        descripcionView = (TextView) findViewById(R.id.tvDetalleArticuloDescripcionDato);
        lineaView = (TextView) findViewById(R.id.tvDetalleArticuloLineaDato);
        listasPrecioView = (TextView) findViewById(R.id.tvDetalleArticuloListasPrecioDato);
        rubroView = (TextView) findViewById(R.id.tvDetalleArticuloRubroDato);
        capacidadView = (TextView) findViewById(R.id.tvDetalleArticuloCapacidadDato);
        packView = (TextView) findViewById(R.id.tvDetalleArticuloPackDato);
        impuestoInternoView = (TextView) findViewById(R.id.tvDetalleArticuloImpuestoInternoDato);
        topeDescuentoView = (TextView) findViewById(R.id.tvDetalleArticuloTopeDescuentoDato);
        topeSinCargoView = (TextView) findViewById(R.id.tvDetalleArticuloTopeSinCargoDato);
        unidadesMinVentaView = (TextView) findViewById(R.id.tvDetalleArticuloUnidadesMinVentaDato);
        unidadesMultiploVentaView = (TextView) findViewById(R.id.tvDetalleArticuloUnidadesMultiploVentaDato);
        esSugeridoView = (TextView) findViewById(R.id.tvDetalleArticuloEsSugeridoDato);
        bultosEnStockView = (TextView) findViewById(R.id.tvDetalleArticuloBultosEnStockDato);
        unidadesEnStockView = (TextView) findViewById(R.id.tvDetalleArticuloUnidadesEnStockDato);
        esIvaTasaCeroView = (TextView) findViewById(R.id.tvDetalleArticuloEsIvaTasaCeroDato);
        listasDePrecioTitleView = (TextView) findViewById(R.id.tvDetalleArticuloListasDePrecioTitle);
        agrupacionView = (TextView) findViewById(R.id.tvDetalleArticuloAgrupacion);
        unidadesMaxVentaView = (TextView) findViewById(R.id.tvDetalleArticuloUnidadesMaxVentaDato);
        pesoView = (TextView) findViewById(R.id.tvDetalleArticuloPesoDato);
        esPesableView = (TextView) findViewById(R.id.tvDetalleArticuloEsPesableDato);

        bindArticulo();
        fillPrecios(cantidadDePrecios);
    }

    /**
     * Each text field is written only when its value is non-null, so missing data leaves the
     * layout's placeholder. An exception here ends binding for the fields that remain.
     */
    public void bindArticulo() {
        try {
            if (articulo.codigo != null)
                codigoView.setText(Palette.hashPrefix + articulo.codigo);

            if (articulo.codigoBarra != null)
                codigoBarraView.setText(articulo.codigoBarra);

            if (articulo.descripcion != null)
                descripcionView.setText(articulo.descripcion);

            if (articulo.linea != null)
                lineaView.setText(articulo.linea.name);

            if (articulo.rubro != null)
                rubroView.setText(articulo.rubro.name);

            if (articulo.capacidad != null)
                capacidadView.setText(articulo.capacidad);

            if (articulo.pack != null)
                packView.setText(articulo.pack + " u");

            if (articulo.impuestoInt != null)
                impuestoInternoView.setText("$" + articulo.impuestoInt);

            if (articulo.topeDesc != null)
                topeDescuentoView.setText(articulo.topeDesc);

            if (articulo.topeSinC != null)
                topeSinCargoView.setText(articulo.topeSinC);

            if (articulo.unidMinVta != null)
                unidadesMinVentaView.setText(articulo.unidMinVta);

            if (articulo.unidMultVta != null)
                unidadesMultiploVentaView.setText(articulo.unidMultVta);

            if (articulo.esSugerido != null)
                esSugeridoView.setText(articulo.esSugerido != null && articulo.esSugerido.equals("1") ? getResources().getString(R.string.si) : getResources().getString(R.string.no));

            if (articulo.bultosEnStock != null)
                bultosEnStockView.setText(String.valueOf(articulo.bultosEnStock));

            if (articulo.unidadesEnStock != null)
                unidadesEnStockView.setText(String.valueOf(articulo.unidadesEnStock));

            // Both boolean flags are always written, with no null check, unlike the text fields.
            esIvaTasaCeroView.setText((articulo.isIvaTasaCero) ? getResources().getString(R.string.si) : getResources().getString(R.string.no));

            if (articulo.grupo != null)
                agrupacionView.setText(articulo.grupo);

            if (articulo.unidMaxVta != null)
                unidadesMaxVentaView.setText(articulo.unidMaxVta);

            if (articulo.peso != null)
                pesoView.setText(articulo.peso + " kg");

            esPesableView.setText(articulo.esPesable ? getResources().getString(R.string.si) : getResources().getString(R.string.no));

        } catch (Exception ex) {
        }
    }
}
