package com.fenmelor.pic.services;

import android.os.Build;
import android.util.Log;

import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.util.ApiException;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

import lombok.SneakyThrows;

public class BaseApiService {

    static {
        int version = Integer.parseInt(Build.VERSION.SDK);
        if (version < 9) {
            HttpRequest.L(false);
        }
    }

    public String baseUrl = MyApp.getDeviceKey() + MyApp.getInstance().dataManager.getEmpresa() + "/";
    public final c9.e_2 jsonCodec = new c9.f_2()
            .c()
            .d("yyyy-MM-dd'T'HH:mm:ss")
            .b();

    public BaseApiService() {
    }

    public BaseApiService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @SneakyThrows
    public <V> V parseResponse(HttpRequest request, Type responseType) {
        String responseBody = request.l();

        String resultado = request.H("Resultado");

        // The server reports failures as a JSON object with an "error" field
        if (responseBody != null && responseBody.startsWith("{\"error\":\"")) {
            try {
                ApiException object = jsonCodec.i(responseBody, ApiException.class);

                throw object;
            } catch (ApiException e) {
                Log.d("AxPedidos", "Error al parsear respuesta del servidor de tipo ApiException");

                throw new ApiException("Error al parsear respuesta del servidor de tipo ApiException\n" + (e.message != null ? e.message : ""));
            } catch (JsonParseException je) {
                Log.d("AxPedidos", "Error al parsear respuesta del servidor de tipo ApiException");

                throw new ApiException("Error al parsear respuesta del servidor de tipo ApiException\n" + (je.getMessage() != null ? je.getMessage() : ""));
            }
        }

        if (resultado != null && resultado.equalsIgnoreCase("error")) {
            String url = "";
            String requestUrl = request.e0().toString();

            if (requestUrl.contains("cmd=")) {
                int indexInicio = requestUrl.indexOf("cmd=");
                int indexFin = requestUrl.indexOf("&");

                url = requestUrl.substring(indexInicio, indexFin).replace("cmd=", "");
            }

            String mensaje = "[Error] " + url + ": " + responseBody;

            throw new ApiException(mensaje);
        }

        try {
            return jsonCodec.j(responseBody, responseType);
        } catch (JsonParseException e) {
            throw new ApiException("Error al parsear respuesta del servidor de tipo ApiException\n" + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    public HttpRequest createGet(String url) {
        HttpRequest request;

        request = applyDefaults(HttpRequest.C(url));

        request.g0("AxPIC");

        return request;
    }

    public HttpRequest getWithListener(String endpoint, String params, HttpRequest.i_2 listener)
            throws IOException {
        String url = baseUrl + endpoint + (!params.equals("") ? "?" + params : "");

        HttpRequest request = checkSuccess(createGet(url));

        return request.V(listener);
    }

    public <T> T getAndParse(String endpoint, String params, Type responseType,
                             HttpRequest.i_2 listener) throws IOException {
        String url = baseUrl + endpoint + (!params.equals("") ? "?" + params : "");

        HttpRequest request = checkSuccess(createGet(url));

        request = request.V(listener);

        return parseResponse(request, responseType);
    }

    public HttpRequest checkSuccess(HttpRequest request)
            throws IOException {
        if (!request.N()) {
            throw new IOException("Unexpected response code of " + request.s());
        }
        return request;
    }

    public HttpRequest createPost(String url) {
        return applyDefaults(HttpRequest.U(HttpRequest.B(url))).g0("AxPIC");
    }

    public HttpRequest createPostWithBody(String url, String body) {
        return applyDefaults(HttpRequest.U(HttpRequest.B(url))).g0("AxPIC").Z(body);
    }

    public HttpRequest postWithListener(String endpoint, String params, HttpRequest.i_2 listener) {

        String url = baseUrl + endpoint + (!params.equals("") ? "?" + params : "");

        return createPost(url).V(listener);
    }

    public HttpRequest postBodyWithListener(String endpoint, String params, String body, HttpRequest.i_2 listener) {

        String url = baseUrl + endpoint + (!params.equals("") ? "?" + params : "");

        return createPostWithBody(url, body).V(listener);
    }

    public <T> T postJsonAndParse(String endpoint, String params, Object payload, Type responseType,
                                  HttpRequest.i_2 listener) {
        String url = baseUrl + endpoint + (!params.equals("") ? "?" + params : "");

        String body = jsonCodec.r(payload);
        HttpRequest request = createPost(url)
                .w("application/json")
                .Z(body)
                .V(listener);

        return parseResponse(request, responseType);
    }

    public HttpRequest applyDefaults(HttpRequest request) {
        String today = new String(MyApp.getTodayIso());
        String deviceInfo = MyApp.getDeviceInfo();

        String versionApp = "";
        try {
            versionApp = MyApp.getInstance().getPackageManager().getPackageInfo(MyApp.getInstance().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }

        String vendedor = MyApp.getInstance().dataManager.getVendedor();
        String claveUsuario = MyApp.getInstance().dataManager.getClaveUsuario();

        request.G("Fecha", today)
                .G("Empresa", MyApp.getInstance().dataManager.getEmpresa())
                .G("PIN", MyApp.getInstance().dataManager.getPin())
                .G("Vence", MyApp.getInstance().dataManager.getVence())
                .G("platform", deviceInfo != null ? deviceInfo : "ND")
                .G("Usuario", vendedor)
                .G("claveUsuario", claveUsuario)
                .G("Version-App", versionApp != null ? versionApp : "ND")
                .k(vendedor, claveUsuario);

        request.g0("AxPIC");

        request.t(60000);
        request.W(60000);
        request.D().setConnectTimeout(60000);
        request.D().setReadTimeout(60000);

        request.c();
        request.d0(true);
        request.f0(false);
        request.a("text/html,application/xml,application/xhtml+xml,"
                + "text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");

        return request;
    }

}
