/*
 * Bridges orders (Pedido) to printing and electronic invoicing. It hands an exported order text to
 * a separate print app, and it rebuilds a new order from another order's items through the shared
 * pedidoController. It also reads fields of stored Comprobante records looked up through
 * appPreferences. In the main path, buildWSRequest totals each order item by VAT rate and passes
 * those totals, the customer's document data and any linked invoice to buildFeCAERequest, which
 * assembles the nested FeCAEReq request with taxes, VAT lines and amounts as strings;
 * AlicIvaSummary carries one VAT-rate line between the two steps.
 */
package com.fenmelor.pic.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.Comprobante;
import com.fenmelor.pic.model.Iva;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.model.afip.Utils;
import com.fenmelor.pic.model.afip.extras.ProductoFacturado;
import com.fenmelor.pic.model.afip.request.AlicIva;
import com.fenmelor.pic.model.afip.request.CbteAsoc;
import com.fenmelor.pic.model.afip.request.CbtesAsoc;
import com.fenmelor.pic.model.afip.request.FECAEDetRequest;
import com.fenmelor.pic.model.afip.request.FeCAEReq;
import com.fenmelor.pic.model.afip.request.FeCabReq;
import com.fenmelor.pic.model.afip.request.FeDetReq;
import com.fenmelor.pic.model.afip.request.Tributo;
import com.fenmelor.pic.model.afip.request.Tributos;
import com.fenmelor.pic.model.afip.request.WSRequest;
import com.fenmelor.pic.model.results.PedidoCRUDResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.google.gson.Gson;

public class InvoiceUtil {

    /**
     * Log tag used by sendToPrintApp.
     */
    public static String TAG = "ImpresionUtil";

    /**
     * Base address of the AFIP invoice service (its /wsfev1/{empresa}/ws/ scripts). It is the
     * setting "afip_url_server" (key "value"); without it, the service's fixed address is used.
     */
    public static String getAfipServerUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("afip_url_server", Context.MODE_PRIVATE);
        return prefs.getString("value", "http://203.0.113.10");
    }

    /**
     * Builds the export text for the current customer and order, then starts the print app's
     * launch intent with that text as EXTRA_TEXT and type "text/ImpresionDeFactura". If the
     * package is not installed, the launch intent is null and only a toast is shown. Any exception
     * is reported as a toast and not rethrown.
     */
    public static void sendToPrintApp(Context c, Pedido pedido) {

        Intent i;

        Cliente cliente = MyApp.getInstance().appPreferences.getClienteActual();

        try {

            String atodos = MyApp.buildPedidoExport(cliente, pedido);

            Log.d(TAG, "ImpresionUtil: " + atodos);

            i = c.getPackageManager().getLaunchIntentForPackage("com.fenmelor.ticke");

            if (i != null) {
                i.setType("text/ImpresionDeFactura");
                i.putExtra(Intent.EXTRA_TEXT, atodos);
                // NEW_TASK is needed because c may be a context that is not an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(i);
            } else {
                Toast.makeText(c, "intent is null", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            Toast.makeText(c, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies each item of pedidoModel into the order returned by getOrNewPedido(-1, 4, current
     * customer), going through addArticuloToPedido so each line is validated again. Observaciones
     * and unidadMedida are passed as empty strings, and tipoOperacion as "1". The order is marked
     * ready to send and returned in every case, but it is saved with check-in only if at least one
     * item returned "OK".
     */
    public static Pedido createPedidoFromItems(Context ctx, Pedido pedidoModel) {

        Pedido pedido = MyApp.getInstance().pedidoController.getOrNewPedido(-1, 4, MyApp.getInstance().appPreferences.getClienteActual());
        boolean add = false;

        for (PedidoItem item : pedidoModel.getItems()) {

            String codProducto = item.codProducto;
            String cantidad = item.cant;
            String descripcion = item.desc;
            String bonificacion = item.bonificacion;
            String listaprecio = item.listaprecio;
            String sinCargo = item.sincargo;
            String observaciones = "";
            String unidadMedida = "";

            String tipoOperacion = "1";
            String codigoCompuesto = "";

            String res = addArticuloToPedido(ctx, pedido, codProducto, cantidad, descripcion, listaprecio, sinCargo, bonificacion, observaciones, unidadMedida, tipoOperacion, codigoCompuesto);

            // res can be "OK", "FAILED", an exception message or the blocked/missing-article text;
            // only "OK" counts as added.
            if (res.equals("OK")) {
                add = true;
            }
        }

        pedido.isReadyToSend = true;

        if (add) {
            MyApp.getInstance().pedidoController.saveOrderWithCheckin(pedido);
        }

        // The day's orders are reloaded even when nothing was saved.
        MyApp.getInstance().dataSync.loadPedidosHoy();

        return pedido;
    }

    /**
     * Returns "OK" when the article exists, is not blocked, passes validateArticleItem and addItem
     * reports success. Returns "FAILED" when validation rejects it or addItem does not succeed.
     * Returns the exception message, or its toString when the message is null, if anything throws.
     * Returns the localized articulobloqueadoinexistente text when the article is missing or
     * blocked.
     */
    public static String addArticuloToPedido(Context ctx, Pedido pedido, String codProducto, String cantidad, String descripcion, String listaprecio,
                                             String cargo, String bonificacion, String cod_barra, String unidadMedida, String tipoOperacion, String codigoCompuesto) {

        // Decimal commas become points, e.g. "1,5" becomes "1.5", before the quantity is validated
        // and stored.
        cantidad = cantidad.replace(",", ".");
        PedidoCRUDResult pedidoCrudResult = null;
        String op = "";
        Articulo articulo = MyApp.getInstance().appPreferences.getArticulo(codProducto);

        if (null != articulo && !articulo.bloqueado) {

            try {

                boolean continua = MyApp.getInstance().pedidoController.validateArticleItem(ctx, articulo, cantidad, descripcion, cargo, bonificacion, cod_barra,
                        "", pedido, null);

                String fotoLocalPath = "";

                if (continua) {

                    // The unit price comes from the article for listaprecio, or for the current
                    // customer's list when listaprecio is empty.
                    pedidoCrudResult = MyApp.getInstance().pedidoController.addItem(pedido, ctx, codProducto, cantidad, descripcion, bonificacion, "",
                            listaprecio, cargo, tipoOperacion, codigoCompuesto, unidadMedida, null, fotoLocalPath, null, MyApp.getInstance().appPreferences.getClienteActual(),
                            articulo.getPrecio(listaprecio.length() != 0 ? listaprecio : MyApp.getInstance().appPreferences.getClienteActual().lista));
                }

                // pedidoCrudResult stays null when validation fails, which gives "FAILED".
                op = ((null != pedidoCrudResult) && (pedidoCrudResult.success)) ? "OK" : "FAILED";

            } catch (Exception e) {
                // Exceptions are printed and recorded to Crashlytics, and their text becomes the
                // return value, so callers get a string instead of an exception.
                e.printStackTrace();
                op = (null != e.getMessage()) ? e.getMessage() : e.toString();
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        } else
            op = ctx.getResources().getString(R.string.articulobloqueadoinexistente);

        return op;
    }

    /**
     * These three setters each update the in-memory order and then the stored order, through
     * pedidoController and keyed by the order's id, so both hold the same linked id.
     */
    public static void setComprobanteFacturaId(long long1, Pedido pedidoModel) {
        pedidoModel.setComprobanteFAC_ID(long1);
        MyApp.getInstance().pedidoController.setComprobanteFac(long1, pedidoModel.getId());
    }

    public static void setComprobanteNotaCreditoId(long long1, Pedido pedidoModel) {
        pedidoModel.setComprobanteNDC_ID(long1);
        MyApp.getInstance().pedidoController.setComprobanteNdc(long1, pedidoModel.getId());
    }

    public static void setPedidoAsociadoId(long long1, Pedido pedidoModel) {
        pedidoModel.setPedidoAsociado_ID(long1);
        MyApp.getInstance().pedidoController.setPedidoAsociado(long1, pedidoModel.getId());
    }

    /**
     * Returns the stored productosFacturados text of the comprobante with that id, or null if none
     * is found.
     */
    public static String getProductosFacturados(Long long1) {
        Comprobante c = MyApp.getInstance().appPreferences.getComprobante(long1);
        if (null != c) {
            return c.productosFacturados;
        }
        return null;
    }

    /**
     * Adds up the quantities of the entries that getProductosEnPantalla returns for the item with
     * id long1 among the order's items; a null list gives 0.0.
     */
    public static double getCantidadProducto(Pedido pedidoModel, long long1) {

        List<ProductoFacturado.ProductoRepetido> productosRepetidos = ProductoFacturado.getProductosEnPantalla(pedidoModel.getItems(), pedidoModel.getItem(long1));
        double enPantalla = 0.0D;
        if (productosRepetidos != null) {
            for (ProductoFacturado.ProductoRepetido productoRepetido : productosRepetidos) {
                enPantalla += productoRepetido.getCantidad();
            }
        }

        return enPantalla;
    }

    /**
     * The getters from here on read one field of a Comprobante and return null for text or 0 for
     * numbers when it is missing; the ById variants first load it from appPreferences.
     */
    public static String getCae(Comprobante comprobante) {
        if (null != comprobante) {
            return comprobante.cae;
        }
        return null;
    }

    public static String getCaeFechaVto(Comprobante comprobante) {
        if (null != comprobante) {
            return comprobante.caeFechaVto;
        }
        return null;
    }

    public static String getCuitByComprobante(Long long1) {
        Comprobante c = MyApp.getInstance().appPreferences.getComprobante(long1);
        if (null != c) {
            return c.cuit;
        }
        return null;
    }

    public static String getFechaComprobante(Long long1) {
        Comprobante c = MyApp.getInstance().appPreferences.getComprobante(long1);
        if (null != c) {
            // Formats the stored date with DateUtil.formatDateTime, passing false as its flag.
            return DateUtil.formatDateTime(c.comprobanteFecha.getTime(), false);
        }
        return null;
    }

    public static String getLetra(Comprobante comprobante) {
        if (null != comprobante) {
            return comprobante.letra;
        }
        return null;
    }

    public static String getComprobantePdfLink(Comprobante comprobante) {
        if (null != comprobante) {
            return comprobante.comprobantePdfLink;
        }
        return null;
    }

    public static int getPuntoDeVenta(Comprobante comprobante) {
        if (null != comprobante) {
            return comprobante.puntoDeVenta;
        }
        return 0;
    }

    public static int getPuntoDeVentaById(Long long1) {
        Comprobante c = MyApp.getInstance().appPreferences.getComprobante(long1);
        if (null != c) {
            return c.puntoDeVenta;
        }
        return 0;
    }

    /**
     * Joins six fields with semicolons in this order: the type name and letter derived from
     * tipoComprobante, the point of sale, the number, the CUIT and the normalized date. The number
     * comes before the CUIT, unlike the parameter order.
     */
    public static String buildComprobanteKey(int tipoComprobante, int puntoDeVenta, String cuit, String comprobanteNro, String comprobanteFecha) {

        String tipoCbte = Utils.getAfipComprobanteLetra(tipoComprobante);
        String ret = Utils.getTipoComprobanteById(tipoComprobante) + ";" + tipoCbte + ";" + puntoDeVenta + ";" + comprobanteNro + ";" + cuit + ";" + DateUtil.normalizeDisplayDate(comprobanteFecha);
        return ret;
    }

    /**
     * Returns the short JSON summary of the order's printable products, or "" when
     * getProductosImpresion returns null.
     */
    public static String getProductosImpresionResumen(Pedido pedido) {

        List<ProductoFacturado> productoFacturadoList = ProductoFacturado.getProductosImpresion(pedido);

        if (null != productoFacturadoList) {
            return serializeProductosShort(productoFacturadoList);
        }

        return "";
    }

    public static long getNumeroComprobante(Comprobante comprobante) {
        if (null != comprobante) {
            return comprobante.numeroComprobante;
        }
        return 0l;
    }

    public static long getNumeroComprobanteById(Long long1) {
        Comprobante c = MyApp.getInstance().appPreferences.getComprobante(long1);
        if (null != c) {
            return c.numeroComprobante;
        }
        return 0l;
    }

    /**
     * Sorts the list in place by ProductoFacturado's natural order. It then collapses each run of
     * consecutive entries with the same product code into one ProductoFacturadoShort holding the
     * summed quantity, and returns the header object as JSON. Only adjacent equal codes are
     * merged. For example, A "2", A "1.5", B null gives A 3.5 and B 0.0.
     */
    public static String serializeProductosShort(List<ProductoFacturado> productoFacturadoList) {

        Collections.sort(productoFacturadoList);
        ProductoFacturado.ProductoFacturadoShortCab cab = new ProductoFacturado.ProductoFacturadoShortCab();
        List<ProductoFacturado.ProductoFacturadoShort> productoFacturadoShortList = new ArrayList<>();

        if (productoFacturadoList != null && productoFacturadoList.size() > 0) {

            int i = 0;
            int len = productoFacturadoList.size();

            String actual;
            // siguiente always holds the code at index i, read one step ahead so the inner loop
            // can stop where the code changes.
            String siguiente = productoFacturadoList.get(i).getCodigoProducto();

            while (i < len) {

                actual = siguiente;

                double totalCantidad = 0;

                // Sumar las cantidades de los productos consecutivos con el mismo código
                while (i < len && actual.equals(siguiente)) {

                    String cantidad = productoFacturadoList.get(i).getCantidad();

                    // A null or empty quantity counts as 0; any other text must parse as a double,
                    // or NumberFormatException propagates.
                    totalCantidad += ((cantidad != null && !cantidad.isEmpty()) ? Double.parseDouble(cantidad) : 0);

                    i++;

                    if (i < len) {
                        siguiente = productoFacturadoList.get(i).getCodigoProducto();
                    }
                }

                productoFacturadoShortList.add(new ProductoFacturado.ProductoFacturadoShort(actual, totalCantidad));
            }
            // The short list is attached to the header only when the input had at least one entry.
            cab.setProductoComprobanteShortList(productoFacturadoShortList);
        }

        Gson mJsonHelper = new Gson();

        return mJsonHelper.toJson(cab);
    }

    public static int getTipoComprobante(Comprobante comprobante) {
        if (null != comprobante) {
            return comprobante.tipoComprobante;
        }
        return 0;
    }

    public static int getTipoComprobanteById(Long long1) {
        Comprobante c = MyApp.getInstance().appPreferences.getComprobante(long1);
        if (null != c) {
            return c.tipoComprobante;
        }
        return 0;
    }

    /**
     * Gathers what buildFeCAERequest needs from the current customer and pedidoModel. The
     * associated comprobante is read through comprobanteFAC_ID; when none is found its number is
     * 0, which buildFeCAERequest treats as having no associated comprobante.
     */
    public static WSRequest buildWSRequest(Pedido pedidoModel, boolean isFactura) {

        WSRequest wsRequest;

        Cliente cliente = MyApp.getInstance().appPreferences.getClienteActual();
        long nroCbteAsociado = InvoiceUtil.getNumeroComprobanteById(pedidoModel.comprobanteFAC_ID);
        int tipoCbteAsociado = InvoiceUtil.getTipoComprobanteById(pedidoModel.comprobanteFAC_ID);
        int ptoVtaCbteAsociado = InvoiceUtil.getPuntoDeVentaById(pedidoModel.comprobanteFAC_ID);
        String cuitCbteAsociado = InvoiceUtil.getCuitByComprobante(pedidoModel.comprobanteFAC_ID);
        String cbteAsociadoFecha = InvoiceUtil.getFechaComprobante(pedidoModel.comprobanteFAC_ID);

        // Strips separators from the CUIT, e.g. "12-345.67 8" becomes "12345678"; an empty result
        // is sent as "0".
        String docNro = cliente.cuit.replace("-", "").replace("_", "").replace(".", "").replace(",", "").replace(" ", "");
        if (null == docNro || docNro.isEmpty()) {
            docNro = "0";
        }

        // The document type is derived from the customer's tipoDoc together with the cleaned
        // number.
        int docTipo = Utils.getTipoDocumento(cliente.tipoDoc, docNro);

        String condicionIva = cliente.condicionIVA;

        if (null == condicionIva || condicionIva.isEmpty()) {
            condicionIva = "1";
        }
        // The comprobante type depends on the customer and on isFactura.
        int cbteTipo = Utils.getTipoComprobanteId(cliente, isFactura);

        // The order totals are passed on unchanged; only the per-rate VAT lines below are
        // recomputed from the items.
        double impNeto = pedidoModel.totalNeto;
        double impInterno = pedidoModel.totalImpInt;
        double percepcionesIngBrutos = pedidoModel.totalPercep;
        double percepcionesIva = pedidoModel.totalPercepIva;
        double impIva = pedidoModel.totalIVA;
        String total = pedidoModel.getTotal();

        //iva
        List<PedidoItem> items = pedidoModel.getItems();
        List<Double> alicuotas = new ArrayList<>();
        List<Double> totalBases = new ArrayList<>();
        List<Double> totalImportes = new ArrayList<>();
        double alic, importeBase, importeItem;

        // Items whose article is not found are skipped. For the others, the rate is the article's
        // own iva.valor, else the IVA_DEFAULT entry, else 0.0. Rates are fractions, as the later
        // scaling by 100 shows.
        for (PedidoItem item : items) {

            String codProducto = item.codProducto;
            Articulo articulo = MyApp.getInstance().appPreferences.getArticulo(codProducto);

            if (null == articulo)
                continue;

            alic = 0.0;

            if (null == articulo.iva) {
                // Tomar IVA por defecto para calcular el subtotal por item
                Iva ivaDefecto = MyApp.getInstance().appPreferences.getIva("IVA_DEFAULT");

                if (null != ivaDefecto) {
                    alic = ivaDefecto.valor;
                }
            } else {
                // Tomar IVA asignado por item para calcular el subtotal por item
                alic = articulo.iva.valor;
            }

            try {

                double precioUnitario = item.precioUnitario;
                String unidadMedida = articulo.pack;

                // An empty desc or bonificacion counts as 0; non-numeric text throws, and the
                // catch below skips the whole item.
                double pDesc = (item.desc.length() > 0) ? Double.parseDouble(item.desc) : 0.0D;
                double pBonificacion = (item.bonificacion.length() > 0) ? Double.parseDouble(item.bonificacion) : 0.0D;

                // Discount and bonus percentages are added and passed as one value, e.g. desc "10"
                // and bonificacion "5" give 15.
                importeItem = PedidoItem.calculaPrecio(item.cant, pDesc + pBonificacion, item.sincargo, precioUnitario, unidadMedida);
                // Redondear importe a 2 decimales
                importeItem = FormatUtil.roundTo(importeItem, 2);

                // alicuotas, totalBases and totalImportes are parallel lists matched by exact rate
                // value. totalImportes accumulates the rounded item amounts and totalBases the VAT
                // alic*amount. For example, items of 100.00 and 50.00 at 0.21 give one entry with
                // 150.00 and 31.50.
                int pos = alicuotas.indexOf(alic);
                if (pos == -1) {
                    // Agregar elemento al final de las listas
                    alicuotas.add(alic);
                    importeBase = alic * importeItem;
                    totalBases.add(importeBase);
                    totalImportes.add(importeItem);
                } else {
                    // Sumar los importes a los elementos existentes
                    importeBase = totalBases.get(pos) + (alic * importeItem);
                    double tmp = totalImportes.get(pos) + importeItem;
                    totalBases.set(pos, importeBase);
                    totalImportes.set(pos, tmp);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String alicIva, base, imp;
        List<AlicIvaSummary> alicIvaSummaryList = new ArrayList<>();
        // 3 is the starting id; a rate matching none of the listed percentages keeps the id chosen
        // for the previous rate.
        alicIva = String.valueOf(3);

        for (int i = 0, l = alicuotas.size(); i < l; i++) {

            // The fractional rate is scaled to a percentage and compared for exact equality with
            // each listed value.
            alic = alicuotas.get(i) * 100.0D;
            if (alic == 0.0D) {
                alicIva = String.valueOf(3);
            } else if (alic == 2.5D) {
                alicIva = String.valueOf(9);
            } else if (alic == 5.0D) {
                alicIva = String.valueOf(8);
            } else if (alic == 10.5D) {
                alicIva = String.valueOf(4);
            } else if (alic == 21.0D) {
                alicIva = String.valueOf(5);
            } else if (alic == 27.0D) {
                alicIva = String.valueOf(6);
            }

            AlicIvaSummary alicIvaSummary = new AlicIvaSummary();
            alicIvaSummary.setId(alicIva);
            // baseImp takes the summed item amount and importe takes the summed VAT, each rounded
            // to 2 decimals.
            base = String.valueOf(FormatUtil.roundTo(totalImportes.get(i), 2));
            alicIvaSummary.setBaseImp(base);
            imp = String.valueOf(FormatUtil.roundTo(totalBases.get(i), 2));
            alicIvaSummary.setImporte(imp);

            alicIvaSummaryList.add(alicIvaSummary);
        }

        wsRequest = InvoiceUtil.buildFeCAERequest(docNro, condicionIva, cbteTipo, docTipo, impNeto, impInterno, percepcionesIngBrutos, percepcionesIva, impIva,
                total, alicIvaSummaryList, nroCbteAsociado, tipoCbteAsociado, ptoVtaCbteAsociado, cuitCbteAsociado, cbteAsociadoFecha);

        return wsRequest;
    }

    /**
     * Builds a request with one record. The header holds CantReg 1, the comprobante type and the
     * point of sale from preferences. The detail holds concepto 1, the document, today's date,
     * currency PES at rate 1, an optional associated comprobante, the taxes, the VAT lines and
     * amounts rounded to 2 decimals. Any exception is printed and recorded to Crashlytics, and the
     * method then returns null.
     */
    public static WSRequest buildFeCAERequest(String docNro, String condicionIva, int cbteTipo, int docTipo, double impNeto, double impInterno, double percepcionesIngBrutos,
                                              double percepcionesIva, double impIva, String total, List<AlicIvaSummary> alicuotas,
                                              long cbteAsocNro, int cbteAsocTipo, int cbteAsocPtoVta, String cbteAsocCuit, String cbteAsocFecha) {

        try {

            String ptoVta = MyApp.getInstance().appPreferences.getPuntoDeVenta();
            // The emission date comes from the device clock in the default time zone, formatted as
            // yyyyMMdd.
            String cbteFch = new SimpleDateFormat("yyyyMMdd").format(new Date());

            WSRequest wSRequest = new WSRequest();
            FeCAEReq feCAEReq = new FeCAEReq();

            FeCabReq feCabReq = new FeCabReq();

            feCabReq.setCantReg("1");
            feCabReq.setCbteTipo(String.valueOf(cbteTipo));
            feCabReq.setPtoVta(ptoVta);

            feCAEReq.setFeCabReq(feCabReq);

            //FeDetReq
            FeDetReq feDetReq = new FeDetReq();

            FECAEDetRequest fECAEDetRequest = new FECAEDetRequest();

            fECAEDetRequest.setConcepto(String.valueOf(1));

            // Tipo de documento
            fECAEDetRequest.setDocTipo(String.valueOf(docTipo));

            // Número de documento
            fECAEDetRequest.setDocNro(docNro);

            // Fecha de emisión
            fECAEDetRequest.setCbteFch(cbteFch);

            fECAEDetRequest.setMonId("PES");

            fECAEDetRequest.setMonCotiz("1");

            // Comprobante asociado
            if (cbteAsocNro != 0) {

                //CbtesAsoc
                CbtesAsoc cbtesAsoc = new CbtesAsoc();

                List<CbteAsoc> cbteAsocList = new ArrayList<>();
                //CbteAsoc
                CbteAsoc cbteAsoc = new CbteAsoc();

                cbteAsoc.setTipo(String.valueOf(cbteAsocTipo));
                cbteAsoc.setPtoVta(String.valueOf(cbteAsocPtoVta));
                cbteAsoc.setNro(String.valueOf(cbteAsocNro));

                cbteAsoc.setCuit(cbteAsocCuit);
                cbteAsoc.setCbteFch(cbteAsocFecha);

                cbteAsocList.add(cbteAsoc);

                cbtesAsoc.setCbteAsoc(cbteAsocList.toArray(new CbteAsoc[cbteAsocList.size()]));

                fECAEDetRequest.setCbtesAsoc(cbtesAsoc);
            }

            // Importe neto redondeado a 2 decimales
            String impNetoTmp = String.valueOf(FormatUtil.roundTo(impNeto, 2));

            Tributos tributos = new Tributos();

            List<Tributo> tributoList = new ArrayList<>();
            Tributo tributo;
            String importeTrib, alic;

            // Each positive tax amount becomes a Tributo whose base is the rounded net and whose
            // rate is amount/net as a percentage, e.g. 3.00 on a net of 100.00 gives alic 3.0.
            if (impInterno > 0.0D) {
                importeTrib = String.valueOf(FormatUtil.roundTo(impInterno, 2));
                alic = String.valueOf(FormatUtil.roundTo((impInterno / impNeto) * 100.0, 2));
                tributo = new Tributo();

                tributo.setId(String.valueOf(4));
                tributo.setDesc("Impuesto Interno");
                tributo.setBaseImp(impNetoTmp);
                tributo.setAlic(alic);
                tributo.setImporte(importeTrib);

                tributoList.add(tributo);
            }

            if (percepcionesIngBrutos > 0.0D) {
                importeTrib = String.valueOf(FormatUtil.roundTo(percepcionesIngBrutos, 2));
                alic = String.valueOf(FormatUtil.roundTo((percepcionesIngBrutos / impNeto) * 100.0, 2));
                tributo = new Tributo();

                tributo.setId(String.valueOf(2));
                tributo.setDesc("Impuesto Ingresos Brutos");
                tributo.setBaseImp(impNetoTmp);
                tributo.setAlic(alic);
                tributo.setImporte(importeTrib);

                tributoList.add(tributo);
            }

            // VAT perception is added as a Tributo only when condicionIva is "3".
            if (condicionIva.equals("3")) {

                if (percepcionesIva > 0.0D) {
                    importeTrib = String.valueOf(FormatUtil.roundTo(percepcionesIva, 2));
                    alic = String.valueOf(FormatUtil.roundTo((percepcionesIva / impNeto) * 100.0, 2));
                    tributo = new Tributo();

                    tributo.setId(String.valueOf(1));
                    tributo.setDesc("Impuesto Percepcion al IVA");
                    tributo.setBaseImp(impNetoTmp);
                    tributo.setAlic(alic);
                    tributo.setImporte(importeTrib);

                    tributoList.add(tributo);
                }
            }

            //tributos
            if (tributoList.size() > 0) {
                // Tributos is attached only when at least one tax was added.
                tributos.setTributo(tributoList.toArray(new Tributo[tributoList.size()]));

                fECAEDetRequest.setTributos(tributos);
            }

            //iva
            com.fenmelor.pic.model.afip.request.Iva iva = new com.fenmelor.pic.model.afip.request.Iva();

            List<AlicIva> alicIvaList = new ArrayList<>();

            AlicIva alicIva;
            String id, baseImp, importe;

            for (AlicIvaSummary alicIvaSummary : alicuotas) {
                alicIva = new AlicIva();
                id = alicIvaSummary.getId();
                baseImp = alicIvaSummary.getBaseImp();
                importe = alicIvaSummary.getImporte();

                alicIva.setId(id);
                alicIva.setBaseImp(baseImp);
                alicIva.setImporte(importe);

                alicIvaList.add(alicIva);
            }

            // The VAT block is set even when alicuotas is empty.
            iva.setAlicIva(alicIvaList.toArray(new AlicIva[alicIvaList.size()]));

            fECAEDetRequest.setIva(iva);

            // Quitar el signo $ y usar punto decimal en el importe total
            total = total.replace("$", "").replace(",", ".");

            // The total comes from the order's text with "$" removed and commas turned into
            // points, e.g. "$1234,50" becomes "1234.50".
            fECAEDetRequest.setImpTotal(total);

            // Untaxed and exempt amounts are always sent as 0.00.
            fECAEDetRequest.setImpTotConc("0.00");

            fECAEDetRequest.setImpNeto(String.valueOf(FormatUtil.roundTo(impNeto, 2)));

            fECAEDetRequest.setImpOpEx("0.00");

            // The three tax amounts are added first and then rounded once.
            fECAEDetRequest.setImpTrib(String.valueOf(FormatUtil.roundTo((percepcionesIngBrutos + percepcionesIva + impInterno), 2)));

            fECAEDetRequest.setImpIVA(String.valueOf(FormatUtil.roundTo(impIva, 2)));

            feDetReq.setFeCAEDetRequest(fECAEDetRequest);

            feCAEReq.setFeDetReq(feDetReq);

            wSRequest.setFeCAEReq(feCAEReq);

            return wSRequest;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return null;
    }

    /**
     * Delegates to comprobanteService.updateProductosFacturados with tipo and the comprobante id
     * and returns its result; a null comprobante or id gives the fixed error text.
     */
    public static String getComprobanteDocumento(Comprobante comprobante, String tipo) {
        if (null != comprobante && null != comprobante.getId()) {
            return MyApp.getInstance().comprobanteService.updateProductosFacturados(tipo, comprobante.getId());
        }
        return "Error: Pedido null.";
    }

    /**
     * One VAT line as strings: id is the rate code chosen in buildWSRequest, baseImp is the
     * taxable amount for that rate and importe is its VAT amount.
     */
    public static class AlicIvaSummary {
        public String id;
        public String baseImp;
        public String importe;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBaseImp() {
            return baseImp;
        }

        public void setBaseImp(String baseImp) {
            this.baseImp = baseImp;
        }

        public String getImporte() {
            return importe;
        }

        public void setImporte(String importe) {
            this.importe = importe;
        }
    }
}
