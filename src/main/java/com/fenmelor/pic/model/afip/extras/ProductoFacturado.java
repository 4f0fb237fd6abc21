/*
 * Turns the items of a Pedido into Gson-mapped invoice lines and finds other items that repeat a
 * given product code. getProductosImpresion looks up each item's product in the Articulo catalog
 * and skips codes that are not found. For the rest it derives the net subtotal, the IVA-inclusive
 * subtotal and the internal tax total, storing all of them as strings. The nested
 * ProductoFacturadoShort and ProductoFacturadoShortCab hold a compact code-and-quantity list under
 * short keys. compareTo orders lines by product code.
 */
package com.fenmelor.pic.model.afip.extras;

import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.util.FormatUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductoFacturado implements Comparable<ProductoFacturado> {

    @Expose
    @SerializedName(value = "Cantidad")
    private String cantidad;
    @Expose
    @SerializedName(value = "CodigoProducto")
    private String codigoProducto;
    @Expose
    @SerializedName(value = "DescripcionProducto")
    private String descripcionProducto;
    @Expose
    @SerializedName(value = "ImpInt")
    private String impuestoInterno;
    @Expose
    @SerializedName(value = "PorcentajeDescuento")
    private String porcentajeDescuento;
    /**
     * This JSON key starts in lower case, unlike the other keys in the class, so readers of the
     * output must use exactly "tasaIVA".
     */
    @Expose
    @SerializedName(value = "tasaIVA")
    private String porcentajeTasaIVA;
    @Expose
    @SerializedName(value = "PrecioVentaSinIVA")
    private String precioVentaSinIVA;
    @Expose
    @SerializedName(value = "SubTotal")
    private String subTotal;
    @Expose
    @SerializedName(value = "SubTotalSinIVA")
    private String subTotalSinIVA;

    // Other items of the list with the same product code as the given item
    public static List<ProductoRepetido> getProductosEnPantalla(List<PedidoItem> pl, PedidoItem productoActual) {

        List<ProductoRepetido> prs = new ArrayList<>();

        String codigoActual = productoActual.codProducto;

        for (PedidoItem pedidoItem : pl) {

            // The current item is skipped by reference identity, so a distinct PedidoItem object
            // with the same code is still reported.
            if (productoActual == pedidoItem) {
                continue;
            }

            String codigoProducto = pedidoItem.codProducto;
            if (codigoProducto.equals(codigoActual)) {

                // Same-code items whose code is missing from the catalog are dropped, so the
                // result can be shorter than the number of matches.
                Articulo articulo = Articulo.getAll().findByCodigo(codigoProducto);
                if (articulo == null) {
                    continue;
                }

                ProductoRepetido pr = new ProductoRepetido();
                pr.setCodigoProducto(articulo.codigo);
                // A null or empty quantity counts as 0. Any other text goes to Double.parseDouble,
                // which throws NumberFormatException if it is not a number.
                pr.setCantidad(pedidoItem.cant == null || pedidoItem.cant.isEmpty() ? 0 : Double.parseDouble(pedidoItem.cant));
                prs.add(pr);
            }
        }

        return prs;
    }

    /**
     * Produces one line per item found in the catalog, in the order of pedido.getItems(). An order
     * with no known products gives an empty list.
     */
    public static List<ProductoFacturado> getProductosImpresion(Pedido pedido)
    {

        MyApp.getInstance().appPreferences.getCliente();
        List<ProductoFacturado> lista = new ArrayList<>();

        for (PedidoItem item : pedido.getItems()) {

            Articulo articulo = Articulo.getAll().findByCodigo(item.codProducto);
            if (articulo == null) {
                continue;
            }

            ProductoFacturado productoFacturado = new ProductoFacturado();

            String codigoProd = articulo.codigo;
            String descripcion = articulo.descripcion;
            String porcentajeIva = String.valueOf(articulo.iva.valor);
            double precioVentaSinIva = item.precioUnitario;
            String pack = articulo.pack;

            double cantidad = item.cant == null || item.cant.isEmpty() ? 0 : Double.parseDouble(item.cant);
            // The desc and bonificacion texts are parsed only when non-empty and then summed into
            // one discount; for example "10" and "5" give 15.0.
            double descu1 = item.desc.length() > 0 ? Double.parseDouble(item.desc) : 0;

            double desc2 = item.bonificacion.length() > 0 ? Double.parseDouble(item.bonificacion) : 0;
            double descuento = descu1 + desc2;

            // calculaPrecio receives the raw quantity text rather than the parsed cantidad,
            // together with item.sincargo, the unit price and the article's pack. Its result is
            // passed to FormatUtil.roundTo with 2 and becomes SubTotalSinIVA.
            double subt = PedidoItem.calculaPrecio(item.cant, descuento, item.sincargo, precioVentaSinIva, pack);
            subt = FormatUtil.roundTo(subt, 2);

            // With a valor of 0.21 and a net subtotal of 100.0, the multiplier is 1.21 and
            // SubTotal becomes "121.0". This product is not rounded again, so it can carry more
            // digits than the net value.
            double multIVA = articulo.iva.valor != 0 ? 1 + articulo.iva.valor : 1;
            double subTotal = multIVA * subt;

            // String.format uses the default locale, which may write a decimal comma. The replace
            // turns 12.5 into "12.50" in any locale.
            String precioVentaSinIvaTexto = String.format("%.2f", precioVentaSinIva).replace(",", ".");
            double impuestoInterno = articulo.getImpuestoInt();
            // A per-unit internal tax of 2.5 with a quantity of "4" gives "10.0".
            double impuestoInternoTotal = impuestoInterno * cantidad;

            productoFacturado.setCodigoProducto(codigoProd);
            productoFacturado.setDescripcionProducto(descripcion);
            productoFacturado.setCantidad(item.cant);
            productoFacturado.setImpuestoInterno(String.valueOf(impuestoInternoTotal));
            productoFacturado.setPrecioVentaSinIVA(precioVentaSinIvaTexto);
            productoFacturado.setPorcentajeTasaIVA(porcentajeIva);
            // This field holds only item.desc as entered, not the summed discount used for the
            // subtotal.
            productoFacturado.setPorcentajeDescuento(item.desc);
            productoFacturado.setSubTotal(String.valueOf(subTotal));
            productoFacturado.setSubTotalSinIVA(String.valueOf(subt));

            lista.add(productoFacturado);
        }

        return lista;
    }

    public String getCantidad() {
        return cantidad;
    }

    public String getCodigoProducto() {
        return codigoProducto;
    }

    public String getDescripcionProducto() {
        return descripcionProducto;
    }

    public String getImpuestoInterno() {
        return impuestoInterno;
    }

    public String getPorcentajeDescuento() {
        return porcentajeDescuento;
    }

    public String getPorcentajeTasaIVA() {
        return porcentajeTasaIVA;
    }

    public String getPrecioVentaSinIVA() {
        return precioVentaSinIVA;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public String getSubTotalSinIVA() {
        return subTotalSinIVA;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public void setCodigoProducto(String codigoProducto) {
        this.codigoProducto = codigoProducto;
    }

    public void setDescripcionProducto(String descripcionProducto) {
        this.descripcionProducto = descripcionProducto;
    }

    public void setImpuestoInterno(String impuestoInterno) {
        this.impuestoInterno = impuestoInterno;
    }

    public void setPorcentajeDescuento(String porcentajeDescuento) {
        this.porcentajeDescuento = porcentajeDescuento;
    }

    public void setPorcentajeTasaIVA(String porcentajeTasaIVA) {
        this.porcentajeTasaIVA = porcentajeTasaIVA;
    }

    public void setPrecioVentaSinIVA(String precioVentaSinIVA) {
        this.precioVentaSinIVA = precioVentaSinIVA;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public void setSubTotalSinIVA(String subTotalSinIVA) {
        this.subTotalSinIVA = subTotalSinIVA;
    }

    @Override
    public int compareTo(ProductoFacturado productoFacturado) {
        // When either code is null the lines compare as equal. Otherwise they use case-sensitive
        // String order, so "10" sorts before "9".
        if (getCodigoProducto() != null && productoFacturado.getCodigoProducto() != null) {
            return getCodigoProducto().compareTo(productoFacturado.getCodigoProducto());
        }

        return 0;
    }

    /**
     * Holds a code and a total quantity, which are set only through the constructor and serialized
     * as "cod" and "cant".
     */
    public static class ProductoFacturadoShort {

        @Expose
        @SerializedName("cant")
        private double cantidadTotalFacturado;
        @Expose
        @SerializedName("cod")
        private String codigoProducto;

        public ProductoFacturadoShort(String codigoProducto, double cantidadTotalFacturado) {
            this.codigoProducto = codigoProducto;
            this.cantidadTotalFacturado = cantidadTotalFacturado;
        }

        public double getCantidadTotalFacturado() {
            return cantidadTotalFacturado;
        }

        public String getCodigoProducto() {
            return codigoProducto;
        }
    }

    public static class ProductoRepetido {

        public double cantidad;
        public String codigoProducto;

        public double getCantidad() {
            return cantidad;
        }

        public String getCodigoProducto() {
            return codigoProducto;
        }

        public void setCantidad(double cantidad) {
            this.cantidad = cantidad;
        }

        public void setCodigoProducto(String codigoProducto) {
            this.codigoProducto = codigoProducto;
        }
    }

    /**
     * Holds the short list under the key "p". The list stays null until set, and a default Gson
     * then omits the key.
     */
    public static class ProductoFacturadoShortCab {

        @Expose
        @SerializedName("p")
        private List<ProductoFacturadoShort> productoComprobanteShortList = null;

        public List<ProductoFacturadoShort> getProductoComprobanteShortList() {
            return productoComprobanteShortList;
        }

        public void setProductoComprobanteShortList(List<ProductoFacturadoShort> productoComprobanteShortList) {
            this.productoComprobanteShortList = productoComprobanteShortList;
        }
    }
}
