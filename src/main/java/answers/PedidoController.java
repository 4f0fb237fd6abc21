/*
 * Manages sales orders and their items on top of the ActiveAndroid store and the app-wide cache
 * reached through MyApp.getInstance(). It adds and edits items after article, segment, combo and
 * quantity checks, applies basket (canasta) discounts, deletes, duplicates and saves orders, and
 * sets send flags and linked document ids. Item entry goes through validateArticleItem, then
 * addItem or updateItemChecked, which price the item through PedidoItem.calculaPrecio before
 * handing it to the Pedido. Bulk changes go as SQL or ActiveAndroid queries straight to the
 * tables, so most of them end by calling dataSync.loadPedidosHoy to refresh the cached list of
 * today's orders. The list from appPreferences.getPedidos is shared state that the delete,
 * duplicate and save methods add to, remove from or replace entries in.
 */
package answers;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Bonificacion;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.model.checkin.CheckinEntity;
import com.fenmelor.pic.model.results.PedidoCRUDResult;
import com.fenmelor.pic.rowsimples.RowComboComponente;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.FormatUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

public class PedidoController {
    public PedidoController() {
    }

    /**
     * Marks the given orders and their items with flagEnviado in two raw UPDATE statements and
     * stamps the orders' fechaSubida with the current time in milliseconds. Only flag 0 makes
     * isReadyToSend 1; any other flag sets it to 0. For orderIds [3, 7] the condition is "id IN
     * (3, 7)" on orders and "pedido IN (3, 7)" on items. The statements run outside a transaction,
     * so a failure in the second leaves the orders changed and the items not. Failures are printed
     * and reported to Crashlytics, not thrown.
     */
    public void setSentFlag(int flagEnviado, List<Long> orderIds) {
        try {
            String pedidoTable = Cache.getTableInfo(Pedido.class).getTableName();
            String pedidoItemTable = Cache.getTableInfo(PedidoItem.class).getTableName();
            int isReadyToSend = 0;
            if (flagEnviado == 0) {
                isReadyToSend = 1;
            }
            Date currentDate = new Date(System.currentTimeMillis());
            String pedidoIds = idsToSqlList(orderIds);
            String strQueryPedido = "UPDATE " + pedidoTable + " set fechaSubida = " + currentDate.getTime() + ", flagEnviado=" + flagEnviado + ", isReadyToSend=" + isReadyToSend + " WHERE id IN " + pedidoIds;
            String strQueryPedidoItem = "UPDATE " + pedidoItemTable + " set flagEnviado=" + flagEnviado + " WHERE pedido IN " + pedidoIds;
            SQLiteUtils.execSql(strQueryPedido);
            SQLiteUtils.execSql(strQueryPedidoItem);

            // The reload is reached only after both updates succeeded, so the cached orders of
            // today carry the new flags.
            MyApp.getInstance().dataSync.loadPedidosHoy();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checks that the article may be sold to mCliente and, if so, inserts it through insertItem,
     * reporting the outcome as a result object instead of throwing. The special codes .0060, .0070
     * and .0061 have no article record and pass on their own rules: .0060 needs a non-empty
     * cantidad and its preference, .0070 a delivery date and its preference, .0061 only a
     * non-empty cantidad. A missing ordinary article gives ARTICLE_NOTFOUND. Any other rejection
     * gives ARTICLE_BLOCKED_BY_SEGMENT when the combo check failed, and ARTICLE_BLOCKED otherwise,
     * including a special code that failed its rule.
     */
    public PedidoCRUDResult addItem(Pedido order, final Context context, final String idArticulo, String descuento, String sinCargoStr, String bonificacionStr, String notaStr, String loteStr, String empresaStr, String unidadMedida, String presentacion, String cantidad, Date fechaEntrega, String descuentoCombo, List<RowComboComponente> comboItems, Cliente mCliente, double lastPrice) {
        boolean codigoEspecial = idArticulo.equals(".0060") || idArticulo.equals(".0070") || idArticulo.equals(".0061");
        Articulo articulo = (codigoEspecial ? null : MyApp.getInstance().appPreferences.getArticulo(idArticulo));
        if (articulo == null && !codigoEspecial)
            return new PedidoCRUDResult(false, PedidoCRUDResult.PedidoCRUDError.ARTICLE_NOTFOUND);
        // As in updateItemChecked, a special code has no article and both checks pass for it.
        Boolean segmentoTieneEnabledItemCheck = articulo == null || articulo.isEnabledArticulo(mCliente) && (!MyApp.getInstance().appPreferences.isArticleRestrictionEnabled() || !MyApp.getInstance().appPreferences.isArticleRestricted(articulo));
        Boolean isEnabledCombo = articulo == null || MyApp.getInstance().appPreferences.isComboEnabled(idArticulo, mCliente);
        // Los códigos especiales se validan por separado
        if (articulo != null && isEnabledCombo && segmentoTieneEnabledItemCheck && !articulo.bloqueado
                || idArticulo.equals(".0060") && cantidad.length() != 0 && MyApp.getInstance().appPreferences.isCode0060Enabled()
                || idArticulo.equals(".0070") && fechaEntrega != null && MyApp.getInstance().appPreferences.isCode0070Enabled()
                || idArticulo.equals(".0061") && cantidad.length() != 0) {

            insertItem(idArticulo, descuento, sinCargoStr, bonificacionStr, notaStr, loteStr, empresaStr, unidadMedida, presentacion, cantidad, fechaEntrega, descuentoCombo, mCliente, order, articulo, comboItems, lastPrice);
            return new PedidoCRUDResult(true, null);
        } else {
            return new PedidoCRUDResult(false, (!isEnabledCombo) ? PedidoCRUDResult.PedidoCRUDError.ARTICLE_BLOCKED_BY_SEGMENT : PedidoCRUDResult.PedidoCRUDError.ARTICLE_BLOCKED);

        }
    }

    /**
     * Runs the per-article entry rules in a fixed order and stops at the first breach, showing a
     * long Toast with the reason and returning false. A null article skips every rule and returns
     * true. Unit rules apply only to the units part of cantidad, and the discount, free-of-charge
     * and bonus caps compare parsed numbers. A check whose inputs are not valid number text is
     * skipped rather than failed.
     */
    public boolean validateArticleItem(Context context, Articulo articulo, String cantidad, String descuento, String sinCargo, String bonificacion, String newdesc, String newBonif, Pedido order, String empresaStr) {

        if (articulo != null) {
            String unidMinVta = articulo.unidMinVta;
            String unidMultVta = articulo.unidMultVta;
            String unidMaxVta = articulo.unidMaxVta;
            String pack = articulo.pack;

            // A sales-unit limit counts only when it is a non-empty string of digits with no dot;
            // unidMaxVta may also be null, and then no maximum applies.
            boolean unidMinVtaOk = unidMinVta.length() != 0 && unidMinVta.indexOf(".") == -1 && FormatUtil.isDigitsOnly(unidMinVta);
            boolean unidMultVtaOk = unidMultVta.length() != 0 && unidMultVta.indexOf(".") == -1 && FormatUtil.isDigitsOnly(unidMultVta);
            boolean unidMaxVtaOk = unidMaxVta != null && unidMaxVta.length() != 0 && unidMaxVta.indexOf(".") == -1 && FormatUtil.isDigitsOnly(unidMaxVta);
            // cantDecimal means cantidad holds a dot with something after it; cantEntera means
            // cantidad is non-empty and does not start with a dot.
            boolean cantDecimal = cantidad.indexOf(".") != -1 && !cantidad.endsWith(".");
            boolean cantEntera = !(cantidad.length() <= 0) && !cantidad.startsWith(".");
            boolean isPack = pack.equals("1");
            boolean isNegative = cantidad.startsWith("-");

            String[] cantParts = FormatUtil.splitByChar(cantidad, '.');


            boolean useUnidades = false;
            String unidades = "0";
            // decimalesUnidades is taken from the second piece whether or not the article is a
            // pack, and feeds the two-digit check further down.
            String decimalesUnidades = cantParts.length > 1 ? cantParts[1] : "";

            // For a non-pack article the units are the piece after the dot, so "2.06" gives "06",
            // read as 6. For a pack article they are the piece before it, so "12" or "12.5" gives
            // 12. Other shapes, such as a whole number for a non-pack article, set no units and
            // skip all three unit rules.
            if (!isPack && cantDecimal) {
                if (cantParts.length > 1) {
                    unidades = cantParts[1];
                    useUnidades = true;
                }
            } else if (isPack && cantEntera) {
                unidades = cantParts[0];
                useUnidades = true;
            }
            // Negative quantities skip the unit rules. The order is minimum, maximum, then
            // multiple, so the first broken limit is the one reported.
            if (useUnidades && unidMinVtaOk && !isNegative) {
                if (Integer.parseInt(unidades) < Integer.parseInt(unidMinVta)) {
                    Toast.makeText(context, "Cantidad de unidades menor al tope " + unidMinVta + " del producto", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (useUnidades && unidMaxVtaOk && !isNegative) {
                if (Integer.parseInt(unidades) > Integer.parseInt(unidMaxVta)) {
                    Toast.makeText(context, "Cantidad de unidades mayor al tope " + unidMaxVta + " del producto", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            // Example: with unidMultVta "6", 8 units leave remainder 2 and are rejected, while 12
            // units pass.
            if (useUnidades && unidMultVtaOk && !isNegative) {
                if (Integer.parseInt(unidades) % Integer.parseInt(unidMultVta) != 0) {
                    Toast.makeText(context, "Múltiplo de unidades distinto a " + unidMultVta, Toast.LENGTH_LONG).show();
                    return false;
                }
            }


            // The company minimum discount serves as a floor for the discount cap in the branches
            // below.
            double minDescuento = getMinCompanyDiscount(articulo, empresaStr);


            //validar el tope de descuento
            String topeDesc = null;
            // The cap is chosen in three ways. With item discount and its cap both enabled, a
            // non-empty newdesc is the cap as given. With newdesc empty, the article's topeDesc is
            // used, raised to the company minimum if lower, and no cap applies when the article
            // has none. Otherwise newdesc is used, raised to the minimum. Example: minimum 5 and
            // article topeDesc "3" with empty newdesc give a cap of "5.0".
            if ((MyApp.getInstance().appPreferences.isItemDiscountEnabled()) && MyApp.getInstance().appPreferences.isItemDiscountCapEnabled() && (newdesc.length() > 0))
                topeDesc = newdesc;

            else if (newdesc.isEmpty()) {
                topeDesc = null;
                if (articulo.topeDesc != null && articulo.topeDesc.length() > 0) {
                    if (minDescuento <= Double.parseDouble(articulo.topeDesc)) {
                        topeDesc = articulo.topeDesc;
                    } else {
                        topeDesc = String.valueOf(minDescuento);
                    }
                }
            } else if (minDescuento <= Double.parseDouble(newdesc))
                topeDesc = newdesc;
            else
                topeDesc = String.valueOf(minDescuento);

            // A null cap, or a discount that is not valid number text, skips the check; a discount
            // equal to the cap passes.
            if (FormatUtil.isValidNumberText(topeDesc) && FormatUtil.isValidNumberText(descuento)) {
                Double descuentoDouble = Double.parseDouble(descuento);
                Double topeDouble = Double.parseDouble(topeDesc);
                if (descuentoDouble > topeDouble) {
                    Toast.makeText(context, "Descuento mayor al tope " + topeDesc + "% del producto", Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            String topeSinC = articulo.topeSinC;

            if (FormatUtil.isValidNumberText(topeSinC) && FormatUtil.isValidNumberText(sinCargo)) {
                double topeSinCDouble = Double.parseDouble(topeSinC);
                double sinCargoDouble = Double.parseDouble(sinCargo);
                // A zero or negative sin cargo value never fails, whatever the cap.
                if (sinCargoDouble > 0 && sinCargoDouble > topeSinCDouble) {
                    Toast.makeText(context, "Sin Cargo mayor al tope " + topeSinC, Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            //si hay tope de bonificación lo valido
            if (MyApp.getInstance().appPreferences.isBonificacionCapEnabled() && FormatUtil.isValidNumberText(newBonif) && FormatUtil.isValidNumberText(bonificacion)) {
                Double bonificacionDouble = Double.parseDouble(bonificacion);
                Double newBonifDouble = Double.parseDouble(newBonif);
                if (bonificacionDouble > newBonifDouble) {
                    Toast.makeText(context, "Bonificacion mayor al tope " + newBonif, Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            // Validación de decimales de unidades (deben ser 2)
            if (useUnidades && MyApp.getInstance().appPreferences.requiresTwoDigitUnits() && decimalesUnidades.length() > 0 && (decimalesUnidades.length() != 2)) {
                Toast.makeText(context, "Las unidades deben tener 2 dígitos", Toast.LENGTH_LONG).show();
                return false;
            }
            // Runs last, so a duplicate is reported only after every other rule passed.
            if (MyApp.getInstance().appPreferences.isDuplicateArticleCheckEnabled()) {
                if (MyApp.getInstance().appPreferences.isArticuloInPedido(articulo.codigo, order)) {
                    Toast.makeText(context, "El artículo ya fue cargado.", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        return true;
    }

    @SneakyThrows
    public boolean updateItemChecked(Pedido order, Context context, String idArticulo, String descuento, String sinCargoStr, String bonificacionStr, String notaStr, String loteStr, String empresaStr, String unidadMedida, String presentacion, String cantidad, Date fechaEntrega, long idItem, int onlyAdjustPrice, String descuentoCombo, List<RowComboComponente> comboItems, double lastPrice) {
        Cliente mCliente = MyApp.getInstance().appPreferences.getCurrentCliente();
        Articulo articulo = (idArticulo.equals(".0060") || idArticulo.equals(".0070") || idArticulo.equals(".0061") ? null : MyApp.getInstance().appPreferences.getArticulo(idArticulo));
        Boolean segmentoTieneEnabledItemCheck;
        Boolean isEnabledCombo;
        if (articulo != null) {
            segmentoTieneEnabledItemCheck = (articulo.isEnabledArticulo(mCliente) && (!MyApp.getInstance().appPreferences.isArticleRestrictionEnabled() || !MyApp.getInstance().appPreferences.isArticleRestricted(articulo)));
            isEnabledCombo = MyApp.getInstance().appPreferences.isComboEnabled(idArticulo, mCliente);
        } else {
            segmentoTieneEnabledItemCheck = true;
            isEnabledCombo = true;
        }
        // Los códigos especiales se validan por separado
        if (((articulo != null) && isEnabledCombo && segmentoTieneEnabledItemCheck && !articulo.bloqueado)
                || idArticulo.equals(".0060") && cantidad.length() != 0 && MyApp.getInstance().appPreferences.isCode0060Enabled()
                || idArticulo.equals(".0070") && fechaEntrega != null && MyApp.getInstance().appPreferences.isCode0070Enabled()) {

            order.getItem(idItem);

            String pack = articulo != null ? articulo.pack : "";

            notaStr = notaStr != null ? notaStr : "";
            loteStr = loteStr != null ? loteStr : "";
            unidadMedida = unidadMedida != null ? unidadMedida : "";
            presentacion = presentacion != null ? presentacion : "";
            cantidad = cantidad != null ? cantidad : "";

            double sinCargoDcto = 0.0;
            double bonifDcto = 0.0;

            // sinCargoStr and bonificacionStr must be non-null here. Empty text counts as 0;
            // anything else must parse as a double, or NumberFormatException escapes the method.
            if (sinCargoStr.length() > 0) {
                sinCargoDcto = (Double.parseDouble(sinCargoStr));
            }
            if (bonificacionStr.length() > 0) {
                bonifDcto = (Double.parseDouble(bonificacionStr));
            }

            // calculaPrecio gets the free-of-charge and bonus percentages as one sum, so "10" and
            // "5" become 15.0, together with descuento, company, lastPrice and the pack flag.
            double preUsuario = PedidoItem.calculaPrecio(descuento, sinCargoDcto + bonifDcto, empresaStr, lastPrice, pack);
            order.updateItem(idItem, idArticulo, descuento, sinCargoStr, bonificacionStr, notaStr, loteStr, empresaStr != null ? empresaStr : "", unidadMedida, presentacion, cantidad, fechaEntrega, preUsuario, lastPrice, descuentoCombo, comboItems);
            return true;
        } else {
            // isEnabledCombo is true for special codes, so a rejected special code gets the
            // blocked-or-missing article message.
            String errorMsg = (!isEnabledCombo) ? context.getResources().getString(R.string.combo_Bloqueado_Para_Ramo_Segmento) : context.getResources().getString(R.string.articulobloqueadoinexistente);
            throw new Exception(errorMsg);
        }
    }

    /**
     * Applies basket discount tiers per article while the canasta feature is on; it returns false
     * at once when the feature is off. For each article with tiers for this client, the order's
     * items of that article go to applyCanastaDiscount, and articles with tiers but no items are
     * skipped. The result turns true once any call returned true and stays true. Any exception,
     * such as an item quantity that is not a number, ends the loop silently and returns the result
     * gathered so far.
     */
    public boolean applyBonificaciones(final Pedido order, Cliente cliente) {
        boolean result = false;

        HashMap<String, List<PedidoItem>> itemsArticuloMapPendientes;
        if (!MyApp.getInstance().appPreferences.isCanastaDiscountEnabled())
            return false;
        try {
            HashMap<String, List<Bonificacion>> bonificacionsMap = MyApp.getInstance().appPreferences.getBonificacionesByArticulo(cliente);
            itemsArticuloMapPendientes = MyApp.getInstance().appPreferences.getItemsByArticulo(order);
            boolean resultAux = false;
            for (String idAticulo : bonificacionsMap.keySet()) {
                List<PedidoItem> listItems = itemsArticuloMapPendientes.get(idAticulo);

                if (listItems != null) {
                    resultAux = applyCanastaDiscount(bonificacionsMap.get(idAticulo), listItems, order);
                }
                if (result || resultAux)
                    result = true;
                else
                    result = false;
            }
        } catch (Exception ignored) {

        }

        return result;
    }

    /**
     * Deletes the item and returns how many items remain. When some remain, order.isSent() is
     * false and each remaining item has flagEnviado 1, the order is marked with flag 1 and saved,
     * since nothing unsent is left in it. Today's orders are reloaded in every case.
     */
    public int removeItem(Pedido order, PedidoItem item) {
        int s = 0;
        order.deleteItem(item);
        s = order.getItems().size();

        if (s > 0 && allItemsSent(order)) {
            order.flagEnviado = 1;
            order.guardar();
        }

        MyApp.getInstance().dataSync.loadPedidosHoy();

        return s;
    }

    /**
     * Deletes the order row through borrar and drops it from the cached order list. Nothing
     * happens when the cached list is null or the order has no id, which for an ActiveAndroid
     * model means it was never stored.
     */
    public void deleteOrder(Pedido idPedido) {
        List<Pedido> pedidos = MyApp.getInstance().appPreferences.getPedidos();
        if (pedidos != null && idPedido.getId() != null) {
            idPedido.borrar();
            if (pedidos.contains(idPedido))
                pedidos.remove(idPedido);
        }
    }

    public void deleteOrders(List<Pedido> pedidos) {
        for (Pedido i : pedidos) {
            deleteOrder(i);
        }
    }

    /**
     * Deletes in one query every order whose fechaPedido is earlier than the cutoff
     * DateUtil.dayCalendar returns for -days and whose flagEnviado is '1'. Orders with other flags
     * are kept whatever their age, and the cached order list is not touched here.
     */
    public void deleteOldSentOrders(int days) {
        Calendar calendarAux = DateUtil.dayCalendar(-days);

        new Delete().from(Pedido.class).where("fechaPedido < ? and flagEnviado='1'", calendarAux.getTimeInMillis()).execute();
    }

    /**
     * Creates a new order for the current user and current client with the source's operation
     * type, sets corteDeBoleta to 1 and lets the source copy its data into it. The copy joins the
     * cached order list unless an equal order is already there. The method returns 1 when the copy
     * was added and 0 otherwise.
     */
    public int duplicateOrder(Pedido idPedido) {
        int size = 0;
        Pedido new_ped = new Pedido(MyApp.getInstance().appPreferences.getCurrentUser(), MyApp.getInstance().appPreferences.getCurrentCliente(), idPedido.tipoOperacion);
        new_ped.setCorteDeBoleta(1);
        idPedido.copiar(new_ped);
        List<Pedido> pedidos = MyApp.getInstance().appPreferences.getPedidos();
        if (!pedidos.contains(new_ped)) {
            pedidos.add(new_ped);

            size = 1;

        }
        return size;
    }

    /**
     * Copies each order the same way as duplicateOrder, pausing 1.5 s on the calling thread before
     * each one, so three orders block for at least 4.5 s. count indexes the copy just built,
     * because newPedidosArray grows by one per loop. Unlike duplicateOrder, the return value
     * counts every copy built, including ones left out of the cache because an equal order was
     * there.
     */
    public int duplicateOrders(List<Pedido> ids) {
        List<Pedido> newPedidosArray = new ArrayList<>();
        int count = 0;

        for (Pedido i : ids) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e("PedidoController", String.valueOf(e.getMessage()), e);
            }
            newPedidosArray.add(new Pedido(MyApp.getInstance().appPreferences.getCurrentUser(), MyApp.getInstance().appPreferences.getCurrentCliente(), i.tipoOperacion));
            newPedidosArray.get(count).setCorteDeBoleta(1);
            i.copiar(newPedidosArray.get(count));
            List<Pedido> pedidos = MyApp.getInstance().appPreferences.getPedidos();

            if (!pedidos.contains(newPedidosArray.get(count)))
                pedidos.add(newPedidosArray.get(count));

            count++;
        }

        return newPedidosArray.size();
    }

    public final double getMinCompanyDiscount(Articulo articulo, String empresaStr) {

        return Bonificacion.getDescuentoMinimoEmpresa(articulo, empresaStr);
    }

    /**
     * Turns ids into an SQL list by swapping the brackets of Arrays.toString for parentheses: [3,
     * 7] becomes "(3, 7)", an empty list becomes "()", and a null element prints as null.
     */
    public final String idsToSqlList(List<Long> ids) {
        String[] idsArray = new String[ids.size()];
        int index = 0;
        for (Long id : ids) {
            idsArray[index] = String.valueOf(id);
            index++;
        }
        return Arrays.toString(idsArray).replace("[", "(").replace("]", ")");
    }

    /**
     * Adds the item without any checks, so callers such as addItem validate first. Null text
     * fields become empty strings. The free-of-charge and bonus percentages are summed into one
     * value for calculaPrecio, and the resulting user price is stored on the order with lastPrice.
     * For special codes articulo is null and the pack flag passed on is empty.
     */
    public void insertItem(String idArticulo, String descuento, String sinCargoStr, String bonificacionStr, String notaStr, String loteStr, String empresaStr, String unidadMedida, String presentacion, String cantidad, Date fechaEntrega, String descuentoCombo, Cliente mCliente, Pedido order, Articulo articulo, List<RowComboComponente> comboItems, double lastPrice) {

        String pack = articulo != null ? articulo.pack : "";

        notaStr = notaStr != null ? notaStr : "";
        loteStr = loteStr != null ? loteStr : "";
        unidadMedida = unidadMedida != null ? unidadMedida : "";
        presentacion = presentacion != null ? presentacion : "";
        cantidad = cantidad != null ? cantidad : "";
        double sinCargoDcto = 0.0;
        double bonifDcto = 0.0;

        if (sinCargoStr.length() > 0) {
            sinCargoDcto = (Double.parseDouble(sinCargoStr));
        }

        if (bonificacionStr.length() > 0) {
            bonifDcto = (Double.parseDouble(bonificacionStr));
        }

        double preUsuario = PedidoItem.calculaPrecio(descuento, sinCargoDcto + bonifDcto, empresaStr, lastPrice, pack);
        order.addItem(idArticulo, descuento, sinCargoStr, bonificacionStr, notaStr, loteStr, empresaStr != null ? empresaStr : "", unidadMedida, presentacion, cantidad, fechaEntrega, preUsuario, lastPrice, descuentoCombo, comboItems);
    }

    /**
     * Saves the order and puts it in the cached order list, adding it when no equal order is there
     * and otherwise replacing the equal entry in place. With check-in enabled, an order whose
     * client checked in today or already has a checkout time is marked poseeCiCo. Its checkout
     * time is the recorded one or, when there is none, the current time.
     */
    public void saveOrderWithCheckin(Pedido order) {
        List<Pedido> pedidos = MyApp.getInstance().appPreferences.getPedidos();
        // Validar si hay check in
        if (MyApp.getInstance().appPreferences.isCheckinEnabled()) {
            // Obtener fechaHoraCheckOut, si es que el cliente ya hizo el checkout
            Cliente c = MyApp.getInstance().appPreferences.getClienteByCodigo(order.clienteCodigo);
            CheckinEntity checkin = MyApp.getInstance().appPreferences.getCheckinByClienteCodigo(order.clienteCodigo);
            if (c.todayCheckin || (checkin != null && checkin.fechaHoraCheckout != null)) {
                order.poseeCiCo = true;
                order.fechaHoraCheckout = (checkin != null && checkin.fechaHoraCheckout != null) ? checkin.fechaHoraCheckout : Calendar.getInstance().getTime();
            }
        }
        // Check-in data is set before guardar so it is stored together with the order.
        order.guardar();
        if (!pedidos.contains(order))
            pedidos.add(order);
        else
            replaceOrder(pedidos, order);
    }


    /**
     * Sets the basket discount of one article's items from its tiers and returns whether a tier
     * applied; a null tier list returns false without touching or saving anything. Earlier basket
     * discounts are cleared first. Tiers are then tried from last to first, and the first whose
     * apartirDe is strictly below the summed quantity sets its descuento on every item. With tiers
     * (10, 5) and (20, 8), a total of 25 gives 8, 15 gives 5, and exactly 10 gives none, leaving
     * the items cleared.
     */
    public boolean applyCanastaDiscount(List<Bonificacion> bonificacionsMap, List<PedidoItem> listItems, Pedido pedido) {

        if (bonificacionsMap != null) {
            clearCanastaDiscounts(listItems);

            double totalCantidad = 0.0;
            boolean result = false;
            for (int i = bonificacionsMap.size() - 1; i >= 0; i--) {
                totalCantidad = 0.0;
                Bonificacion bonificacion = bonificacionsMap.get(i);


                // Each cant must parse as a double, or NumberFormatException reaches the caller
                // after the old discounts were already cleared.
                for (PedidoItem pi : listItems) {
                    totalCantidad += Double.parseDouble(pi.cant);
                }

                if (totalCantidad > bonificacion.apartirDe) {
                    for (PedidoItem pi : listItems) {
                        pi.desc = String.valueOf(bonificacion.descuento);
                        pi.tieneDescuentoxCanasta = true;
                    }
                    result = true;
                    break;
                }
            }
            // The order is saved whether or not a tier applied, so the cleared discounts are
            // stored too.
            pedido.guardar();
            return result;
        }

        return false;
    }

    /**
     * Resets only items whose discount came from a basket tier; discounts on other items are kept.
     */
    public void clearCanastaDiscounts(List<PedidoItem> listItems) {
        for (PedidoItem pi : listItems) {
            if (pi.tieneDescuentoxCanasta) {
                pi.desc = "";
                pi.tieneDescuentoxCanasta = false;
            }
        }
    }

    /**
     * Returns the stored order idPedido, or a new order of operation type i for the current user
     * and mCliente when idPedido is -1. For an order not ready to send and of type 1,
     * corteDeBoleta becomes 1 when the client already has orders and 0 when it has none. The item
     * list held on the object is set to null before getItems is called, and only then is the order
     * returned.
     */
    public Pedido getOrNewPedido(long idPedido, int i, Cliente mCliente) {
        List<Pedido> pedidos = MyApp.getInstance().appPreferences.getPedidosByCliente(mCliente);
        boolean hayPedidos = !(pedidos == null || pedidos.size() <= 0);
        Pedido lastPedido;
        if (idPedido != -1) {
            // The loaded order is dereferenced below, so idPedido must name an existing order.
            lastPedido = Pedido.getAll().getById(idPedido);
        } else {
            lastPedido = new Pedido(MyApp.getInstance().appPreferences.getCurrentUser(), mCliente, i);


        }
        if (!lastPedido.isReadyToSend) {
            if (i == 1)
                lastPedido.setCorteDeBoleta(hayPedidos ? 1 : 0);
        }
        lastPedido.setItems(null);
        lastPedido.getItems();
        return lastPedido;
    }

    /**
     * Puts order in place of the first list entry equal to it, keeping its position; nothing
     * changes when no entry is equal.
     */
    public final void replaceOrder(List<Pedido> pedidos, Pedido order) {
        int s = pedidos.size();

        for (int i = 0; i < s; i++)
            if (pedidos.get(i).equals(order)) {
                pedidos.set(i, order);
                break;
            }
    }

    /**
     * Writes idPedido into comprobanteFAC_ID of the order row whose id is idComprobante, inside a
     * transaction, and returns "ok" or "Error: " plus the exception message. A failing update is
     * rethrown, so endTransaction runs without the success mark and the change is rolled back; the
     * outer block then catches it and reports it to Crashlytics. The cache reload also sits in the
     * outer block, so a failure there yields an error text although the update was committed.
     */
    public String setComprobanteFac(long idPedido, long idComprobante) {
        String r = null;
        try {
            ActiveAndroid.beginTransaction();
            try {
                new Update(Pedido.class).set("comprobanteFAC_ID=?", idPedido)
                        .where("id=?", idComprobante)
                        .execute();
                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                ActiveAndroid.endTransaction();
            }
            r = "ok";
            MyApp.getInstance().dataSync.loadPedidosHoy();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            r = "Error: " + e.getMessage();
        }
        return r;
    }

    /**
     * Same flow as setComprobanteFac, writing idPedido into comprobanteNDC_ID of the row whose id
     * is idComprobante.
     */
    public String setComprobanteNdc(long idPedido, long idComprobante) {
        String r = null;
        try {
            ActiveAndroid.beginTransaction();
            try {
                new Update(Pedido.class).set("comprobanteNDC_ID=?", idPedido)
                        .where("id=?", idComprobante)
                        .execute();
                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                ActiveAndroid.endTransaction();
            }
            r = "ok";
            MyApp.getInstance().dataSync.loadPedidosHoy();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            r = "Error: " + e.getMessage();
        }
        return r;
    }

    /**
     * Orders and items are updated with the same condition, so they move together. With isReady
     * the change is limited to rows whose fechaPedido is after the cutoff from
     * DateUtil.dayCalendar(0). isReadyToSend becomes 1 only for flag 0. Errors are only printed,
     * neither rethrown nor reported, and then the reload is skipped.
     */
    public void resetSendFlags(int flagEnviado, boolean isReady) {
        // flagEnviado 0 deja los enviados en pendiente de envío; otro valor marca los pendientes con ese flag

        try {
            Calendar cal = DateUtil.dayCalendar(0);

            String strPedidoTable = Cache.getTableInfo(Pedido.class).getTableName();
            String strPedidoItemTable = Cache.getTableInfo(PedidoItem.class).getTableName();
            String strWhereCond = flagEnviado == 0 ? "(flagEnviado=1 or flagEnviado=2)" : "flagEnviado=0";
            int isReadyToSend = flagEnviado == 0 ? 1 : 0;
            SQLiteUtils.execSql("UPDATE " + strPedidoTable +
                    " set flagEnviado=" + flagEnviado +
                    ", isReadyToSend=" + isReadyToSend +
                    " WHERE " + strWhereCond + (isReady ? " and fechaPedido >" + cal.getTimeInMillis() : ""));


            SQLiteUtils.execSql("UPDATE " + strPedidoItemTable + " set flagEnviado=" + flagEnviado + " WHERE " + strWhereCond + (isReady ? " and fechaPedido >" + cal.getTimeInMillis() : ""));

            MyApp.getInstance().dataSync.loadPedidosHoy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same transaction and result pattern as setComprobanteFac, writing idPedido into
     * pedidoAsociado_ID of the row whose id is idPedidoAsociado.
     */
    public String setPedidoAsociado(long idPedido, long idPedidoAsociado) {
        String r = null;
        try {
            ActiveAndroid.beginTransaction();
            try {
                new Update(Pedido.class).set("pedidoAsociado_ID=?", idPedido)
                        .where("id=?", idPedidoAsociado)
                        .execute();
                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                ActiveAndroid.endTransaction();
            }
            r = "ok";
            MyApp.getInstance().dataSync.loadPedidosHoy();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            r = "Error: " + e.getMessage();
        }

        return r;
    }

    /**
     * Adds to the starting value sent one for each item whose flagEnviado is exactly 1 and returns
     * the total; items flagged 2 are not counted.
     */
    public final int countSentItems(Pedido order, int sent) {
        List<PedidoItem> pedidoItems = order.getItems();
        for (PedidoItem i : pedidoItems) {
            if (i.flagEnviado == 1)
                sent++;
        }
        return sent;
    }

    /**
     * True when order.isSent() is false and every item has flagEnviado 1. Three items with two
     * flagged give 2 against 3, so the result is false. An order with no items gives 0 against 0
     * and true, which is why removeItem also checks that items remain.
     */
    public final boolean allItemsSent(Pedido order) {
        if (order.isSent())
            return false;

        int sent = 0;
        sent = countSentItems(order, sent);

        List<PedidoItem> pedidoItems = order.getItems();

        if (pedidoItems.size() == sent)
            return true;

        return false;
    }

    /**
     * Sets the checkout time on each of the client's orders found by findByClienteWithoutCiCo and
     * saves them one at a time, then reloads today's orders once.
     */
    public void assignCheckoutToOrders(Cliente cliente, Date fechaHoraCheckout) {
        // for por cada pedido del cliente que no posea CiCo (si posee no hace nada)
        for (Pedido p : Pedido.getAll().findByClienteWithoutCiCo(cliente).execute()) {
            p.poseeCiCo = true;
            p.fechaHoraCheckout = fechaHoraCheckout;
            p.guardar();
        }
        MyApp.getInstance().dataSync.loadPedidosHoy();
    }

    /**
     * Drops the PedidoItemComboItem table when present. IF EXISTS makes a repeated call a no-op,
     * and any failure is only logged, never thrown.
     */
    public void dropPedidoItemComboTable() {

        try {
            SQLiteUtils.execSql("DROP TABLE IF EXISTS " + "PedidoItemComboItem");
            Log.d("dropTablePedItemCI", "Borrado con éxito " + "PedidoItemComboItem");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("dropTablePedItemCI", "Error borrado " + "PedidoItemComboItem" + ": " + e.getMessage());
        }

    }
}
