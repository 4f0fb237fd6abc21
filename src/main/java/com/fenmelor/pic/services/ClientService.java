/*
 * Uploads new or changed clients and reordered visit days as JSON to two endpoints, and offers a
 * raw GET for downloading clients. Uploads go through postJsonAndParse with query parameters from
 * buildAuthParams and are read as ClientUploadResponse. Only an explicit "ok": true counts as
 * success, after which a local flag method is called. The listener set through setListener is used
 * by every request.
 */
package com.fenmelor.pic.services;

import android.util.Log;

import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import app.network.ServiceResult;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

public class ClientService extends BaseApiService {

    public HttpRequest.UploadProgress listener;

    /**
     * The query is appended after a trailing "&", so buildAuthParams("") ends in "&"; the user
     * name is "xxws" followed by the company.
     */
    public static String buildAuthParams(String query) {
        return "tenant=" + MyApp.getInstance().dataManager.getEmpresa()
                + "&user=xxws" + MyApp.getInstance().dataManager.getEmpresa()
                + "&pass=PASSWORD_PLACEHOLDER&" + query;
    }

    /**
     * Serialized as {"clientes":[...]}. As a non-static inner class it needs an enclosing
     * ClientService, which uploadClients supplies.
     */
    public class ClientsPayload {
        @Expose
        @SerializedName(value = "clientes")
        public List<Cliente> clients;
    }

    /**
     * One entry per client and day; the fields keep their own names in the JSON.
     */
    public static class VisitDayEntry {
        @Expose
        public String clienteCodigo;
        @Expose
        public int dia;
        @Expose
        public int orden;
    }

    /**
     * Serialized as {"diasVisita":[...]}; static, so SyncTasks can build it without a
     * ClientService.
     */
    public static class VisitDaysPayload {
        @Expose
        @SerializedName(value = "diasVisita")
        public List<VisitDayEntry> visitDays;
    }

    public class EmptyPayload {

    }

    /**
     * Read from {"ok":...}; when the key is missing, success stays null.
     */
    public class ClientUploadResponse {
        @Expose
        @SerializedName(value = "ok")
        public Boolean success;
    }

    /**
     * An empty list returns (false, "") without any request; otherwise the count is reported
     * whether or not the upload succeeded.
     */
    public ServiceResult uploadClients(List<Cliente> clients) {

        int totalClients = clients.size();

        if (totalClients > 0) {

            ClientsPayload payload = new ClientsPayload();
            payload.clients = clients;

            ClientUploadResponse response = postJsonAndParse(
                    "Api/Clientes/SubirClientes",
                    buildAuthParams(""),
                    payload,
                    new TypeToken<ClientUploadResponse>() {
                    }.getType(),
                    listener);

            // Boolean.TRUE.equals treats a null response field as failure;
            // zonaResolver.setFlagEnviadoDirty(1) is called only on success.
            Boolean success = response != null && Boolean.TRUE.equals(response.success);

            if (success) {
                MyApp.getInstance().zonaResolver.setFlagEnviadoDirty(1);
            }

            return new ServiceResult(success, totalClients + " items enviados", totalClients);
        }

        return new ServiceResult(false, "");
    }

    public ServiceResult uploadVisitDays(VisitDaysPayload payload) {
        final String LOG_TAG = "AXPEDIDOS";

        // A null payload or an empty list returns (false, "") without a request.
        if (payload == null || payload.visitDays.size() <= 0) {
            return new ServiceResult(false, "");
        }

        ClientUploadResponse response = postJsonAndParse("Api/Clientes/SubirDiasVisita", buildAuthParams(""), payload, new TypeToken<ClientUploadResponse>() {
        }.getType(), listener);

        Boolean success = response != null && Boolean.TRUE.equals(response.success);

        if (success) {
            // Only success calls setDirtyAllVisitas(0); the count and the log line are produced in
            // either case.
            MyApp.getInstance().visitaDiaUpdater.setDirtyAllVisitas(0);
        }

        int totalVisitDaysSent = payload.visitDays.size();
        Log.w(LOG_TAG, "Envio - Clientes ReOrdenados: " + totalVisitDaysSent + " items enviados");

        return new ServiceResult(success, totalVisitDaysSent + " items enviados", totalVisitDaysSent);
    }

    /**
     * Returns the request after a 200 check, and the caller reads the body; vendorId and clave go
     * into the query as given.
     */
    public HttpRequest fetchClients(String vendorId, String clave) throws IOException {
        String params = "cmd=B_ClientesPIC&vend=" + vendorId + "&clave=" + clave;
        return getWithListener("controllerjme.aspx", params, listener);
    }

    public ClientService setListener(HttpRequest.UploadProgress listener) {
        this.listener = listener;
        return this;
    }
}
