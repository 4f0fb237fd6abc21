/*
 * Uploads pending orders in one JSON POST with the S_PedidosPIC command. Which orders are picked
 * depends on who started the send, the auto-send setting and the check-in/checkout requirement.
 * When receipt sending is on, each order's observations get receipt data appended first. After the
 * response, it compares the server's database-info version header with the stored one to set an
 * update notice and lets Pedido inspect the response. On success it marks the orders sent and
 * clears the pending flag.
 */
package com.fenmelor.pic.services;

import com.fenmelor.pic.model.Comprobante;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import app.network.ServiceResult;
import app.prefs.Preferences2;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OrderService extends BaseApiService {

    public ServiceResult uploadOrders(String vendorId, boolean isUserSend)
            throws IOException {
        MyApp app = MyApp.getInstance();
        List<Long> pedidosIds = new ArrayList<>();
        List<Pedido> pedidos;

        String pet = "" + System.currentTimeMillis();

        // failSilently holds the check-in/checkout requirement and showAlertOnEmpty the auto-send
        // setting; together they pick one of four queries below.
        Boolean failSilently = MyApp.getInstance().dataManager.isCheckinCheckoutRequired();
        Boolean showAlertOnEmpty = MyApp.getInstance().dataManager.isAutoSendEnabled();

        // An automatic send with auto-send on uses the Auto queries, and any other case uses the
        // findToSend queries, each with a check-in/checkout variant. For example, isUserSend
        // false, auto-send on and check-in/checkout off select findByReadyToSendAuto.
        if (!isUserSend && showAlertOnEmpty) {
            if (!failSilently)
                pedidos = Pedido.getAll().findByReadyToSendAuto().execute();
            else pedidos = Pedido.getAll().findByReadyCheckinToSendAuto().execute();
        } else {
            if (!failSilently)
                pedidos = Pedido.getAll().findToSend().execute();
            else pedidos = Pedido.getAll().findToSendWithCiCo().execute();
        }

        boolean comprobanteSend = MyApp.getInstance().dataManager.isComprobanteSendEnabled();

        if (pedidos.size() > 0) {
            Gson jsonCodec = MyApp.buildGson();

            for (Pedido pedido : pedidos) {

                pedido.getItems();

                // The IDs are collected so that setSentFlag marks exactly the orders in this
                // batch.
                pedidosIds.add(pedido.getId());

                if (comprobanteSend) {
                    // Operation types other than 1 and 4 leave the ID at 0, and getComprobante is
                    // still called with it.
                    long idComprobante = 0;
                    String serieDataComprobanteAfip = "";

                    // 1: factura, 4: nota de debito
                    switch (pedido.tipoOperacion) {
                        case 1:
                            idComprobante = pedido.comprobanteFAC_ID;
                            break;
                        case 4:
                            idComprobante = pedido.comprobanteNDC_ID;
                            break;
                    }

                    Comprobante comprobante = MyApp.getInstance().dataManager.getComprobante(idComprobante);

                    // If dataAfipToString is "X", the observations gain "CAE:X" with no separator;
                    // with no receipt or empty data they are left unchanged.
                    serieDataComprobanteAfip = comprobante != null ? comprobante.dataAfipToString : "";

                    pedido.observaciones += (
                            !serieDataComprobanteAfip.isEmpty() ?
                                    "CAE:" + serieDataComprobanteAfip :
                                    ""
                    );
                }
            }

            // Serialized with MyApp.buildGson rather than the inherited jsonCodec.
            String body = jsonCodec.toJson(pedidos);

            HttpRequest request =
                    postBodyWithListener(
                            "controllerjme.aspx",
                            "cmd=S_PedidosPIC&VendedorId=" + vendorId + "&pet=" + pet,
                            body,
                            listener
                    );

            String responseMessage = request.body();

            String versionInfoBd = request.header("version-informacion-bd");
            String versionInfoLocal = Preferences2.getVersionInfoBd(app);

            // An empty stored version just stores the server value without notifying, an equal one
            // clears the notice, and a different one sets it. For example, stored "5" and header
            // "6" turn the notice on and store "6".
            if (versionInfoLocal.length() > 0) {

                if (!versionInfoLocal.equals(versionInfoBd)) {

                    Preferences2.saveNotifyUpdate(app, true);
                    Preferences2.saveVersionInfoBd(app, versionInfoBd);

                } else {
                    Preferences2.saveNotifyUpdate(app, false);
                }

            } else {
                Preferences2.saveVersionInfoBd(app, versionInfoBd);
            }

            // This runs before the success check, so it sees the response whatever the outcome.
            Pedido.evaluarSiHuboItemsRechazadosPorFaltaStockOBloqueo(request, pedidos);

            // Success needs the lower-cased body to contain " item enviados con exito", leading
            // space included, as in "3 item enviados con exito".
            Boolean success = responseMessage.toLowerCase()
                    .contains(" item enviados con exito");

            if (success) {
                // Only the IDs sent in this batch are flagged, and false is posted to
                // pedidosPendientes.
                MyApp.getInstance().pedidoController.setSentFlag(1, pedidosIds);
                MyApp.getInstance().pedidosPendientes.postValue(false);
                MyApp.noOp();
            }

            return new ServiceResult(success, responseMessage);
        } else {
            return new ServiceResult();
        }
    }


    /**
     * Set through setListener and passed to the upload request.
     */
    public HttpRequest.UploadProgress listener;

    public OrderService setListener(HttpRequest.UploadProgress listener) {
        this.listener = listener;
        return this;
    }
}
