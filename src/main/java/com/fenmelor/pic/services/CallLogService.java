/*
 * Uploads call-log entries that are ready to send as one JSON array in a single POST. When the
 * "resultado" header is ok, it calls contactoCallLogger.updateFlagEnviado(1), and it returns a
 * ServiceResult with the outcome and the server's text.
 */
package com.fenmelor.pic.services;

import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.contactos.ContactoLlamada;
import app.network.ServiceResult;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.List;

public class CallLogService extends BaseApiService {

    public HttpRequest.UploadProgress listener;

    public ServiceResult uploadCallLogs(String vendorId) {

        // When no entry is ready, nothing is sent and the no-argument ServiceResult is returned.
        List<ContactoLlamada> logs = ContactoLlamada.getAll().findByReadyToSend().execute();

        if (logs.size() > 0) {
            // The current time in milliseconds is added to the query as "pet", so each upload URL
            // differs.
            String pet = "" + System.currentTimeMillis();

            String body = MyApp.buildGson().toJson(logs);

            HttpRequest request = postBodyWithListener("controllerjme.aspx", "cmd=S_LlamadasPIC&VendedorId=" + vendorId + "&pet=" + pet, body, listener);

            String responseMessage = request.body();
            // Success depends only on this header equalling "ok" in any case; the body is kept as
            // the message.
            String responseCode = request.header("resultado");

            boolean success = responseCode != null && responseCode.equalsIgnoreCase("ok");

            if (success) {
                MyApp.getInstance().contactoCallLogger.updateFlagEnviado(1);
            } else {
                // An empty body on failure is replaced with a generic send-error message.
                if (responseMessage.length() == 0)
                    responseMessage = "Error de envío";
            }

            return new ServiceResult(success, responseMessage);
        } else {
            return new ServiceResult();
        }
    }
}
