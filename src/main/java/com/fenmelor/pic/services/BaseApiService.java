/*
 * Shared HTTP plumbing for the service classes. It builds GET and POST requests against a base URL
 * and stamps each one with the same session headers, basic auth, timeouts and compression
 * settings. It also turns response bodies into typed objects with a Gson codec that reads and
 * writes only @Expose fields. The public helpers join baseUrl, an endpoint and an optional query
 * string, then go through createGet or createPost, which call applyDefaults. parseResponse checks
 * the error signals in the body and the "Resultado" header before it deserializes.
 */
package com.fenmelor.pic.services;

import android.os.Build;
import android.util.Log;

import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.util.ApiException;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

import lombok.SneakyThrows;

public class BaseApiService {

    static {
        // Build.VERSION.SDK holds the API level as a string; below level 9, HTTP keep-alive is
        // switched off globally in the library, once, when the class is loaded.
        int version = Integer.parseInt(Build.VERSION.SDK);
        if (version < 9) {
            HttpRequest.keepAlive(false);
        }
    }

    /**
     * This initializer runs on every construction, even when the String constructor then
     * overwrites it, so MyApp and its dataManager must be ready before any service is created.
     */
    public String baseUrl = MyApp.getDeviceKey() + MyApp.getInstance().dataManager.getEmpresa() + "/";
    public final Gson jsonCodec = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create();

    public BaseApiService() {
    }

    public BaseApiService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @SneakyThrows
    public <V> V parseResponse(HttpRequest request, Type responseType) {
        // Reading the body completes the exchange; the header is then taken from that same
        // response.
        String responseBody = request.body();

        String resultado = request.header("Resultado");

        // The server reports failures as a JSON object with an "error" field
        if (responseBody != null && responseBody.startsWith("{\"error\":\"")) {
            // The parsed ApiException is thrown only to be caught just below and replaced by a new
            // one that carries its message, or the raw body when that message is null.
            try {
                ApiException object = jsonCodec.fromJson(responseBody, ApiException.class);

                throw object;
            } catch (ApiException e) {
                Log.d("AxPedidos", "Error al parsear respuesta del servidor de tipo ApiException");

                throw new ApiException(e.message != null ? e.message : responseBody);
            } catch (JsonParseException je) {
                Log.d("AxPedidos", "Error al parsear respuesta del servidor de tipo ApiException");

                throw new ApiException("Error al parsear respuesta del servidor de tipo ApiException\n" + (je.getMessage() != null ? je.getMessage() : ""));
            }
        }

        // A "Resultado: error" header, in any case, fails the call even when the body is valid
        // JSON. For ".../controllerjme.aspx?cmd=S_PedidosPIC&VendedorId=7" the substring is
        // "cmd=S_PedidosPIC", so the message becomes "[Error] S_PedidosPIC: " followed by the
        // body.
        if (resultado != null && resultado.equalsIgnoreCase("error")) {
            String url = "";
            String requestUrl = request.url().toString();

            if (requestUrl.contains("cmd=")) {
                int indexInicio = requestUrl.indexOf("cmd=");
                int indexFin = requestUrl.indexOf("&");

                url = requestUrl.substring(indexInicio, indexFin).replace("cmd=", "");
            }

            String mensaje = "[Error] " + url + ": " + responseBody;

            throw new ApiException(mensaje);
        }

        // Only bodies that pass both checks are deserialized, and a JsonParseException is surfaced
        // to callers as an ApiException.
        try {
            return jsonCodec.fromJson(responseBody, responseType);
        } catch (JsonParseException e) {
            throw new ApiException("Error al parsear respuesta del servidor de tipo ApiException\n" + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Unlike the POST builders, the URL is not passed through HttpRequest.encode here.
     */
    public HttpRequest createGet(String url) {
        HttpRequest request;

        request = applyDefaults(HttpRequest.get(url));

        request.userAgent("AxPIC");

        return request;
    }

    /**
     * checkSuccess reads the response code and so runs the request, which means the listener is
     * attached after the exchange has taken place.
     */
    public HttpRequest getWithListener(String endpoint, String params, HttpRequest.UploadProgress listener)
            throws IOException {
        // With endpoint "controllerjme.aspx" and params "cmd=X" this gives baseUrl +
        // "controllerjme.aspx?cmd=X"; an empty params adds no "?", and a null params throws
        // NullPointerException.
        String url = baseUrl + endpoint + (!params.equals("") ? "?" + params : "");

        HttpRequest request = checkSuccess(createGet(url));

        return request.progress(listener);
    }

    /**
     * A non-200 status throws IOException before any parsing; otherwise the body goes through
     * parseResponse.
     */
    public <T> T getAndParse(String endpoint, String params, Type responseType,
                             HttpRequest.UploadProgress listener) throws IOException {
        String url = baseUrl + endpoint + (!params.equals("") ? "?" + params : "");

        HttpRequest request = checkSuccess(createGet(url));

        request = request.progress(listener);

        return parseResponse(request, responseType);
    }

    /**
     * HttpRequest.ok() is true only for status 200, so even a 204 raises IOException here.
     */
    public HttpRequest checkSuccess(HttpRequest request)
            throws IOException {
        if (!request.ok()) {
            throw new IOException("Unexpected response code of " + request.code());
        }
        return request;
    }

    /**
     * The request comes back unsent, with headers set, so callers can still add parts or a body.
     */
    public HttpRequest createPost(String url) {
        return applyDefaults(HttpRequest.post(HttpRequest.encode(url))).userAgent("AxPIC");
    }

    /**
     * applyDefaults must run before send, because headers cannot be added once the body has
     * started to be written.
     */
    public HttpRequest createPostWithBody(String url, String body) {
        return applyDefaults(HttpRequest.post(HttpRequest.encode(url))).userAgent("AxPIC").send(body);
    }

    /**
     * Returns an unsent request; PhotoService adds multipart parts to it before reading the body.
     */
    public HttpRequest postWithListener(String endpoint, String params, HttpRequest.UploadProgress listener) {

        String url = baseUrl + endpoint + (!params.equals("") ? "?" + params : "");

        return createPost(url).progress(listener);
    }

    public HttpRequest postBodyWithListener(String endpoint, String params, String body, HttpRequest.UploadProgress listener) {

        String url = baseUrl + endpoint + (!params.equals("") ? "?" + params : "");

        return createPostWithBody(url, body).progress(listener);
    }

    public <T> T postJsonAndParse(String endpoint, String params, Object payload, Type responseType,
                                  HttpRequest.UploadProgress listener) {
        String url = baseUrl + endpoint + (!params.equals("") ? "?" + params : "");

        String body = jsonCodec.toJson(payload);
        HttpRequest request = createPost(url)
                .contentType("application/json")
                .send(body)
                .progress(listener);

        return parseResponse(request, responseType);
    }

    /**
     * Every request carries company, PIN, expiry, user and password as headers, and user and
     * password also as basic auth; a missing device info or version name is sent as "ND".
     */
    public HttpRequest applyDefaults(HttpRequest request) {
        String today = new String(MyApp.getTodayIso());
        String deviceInfo = MyApp.getDeviceInfo();

        String versionApp = "";
        // Any failure while reading the package version leaves versionApp empty instead of failing
        // the request.
        try {
            versionApp = MyApp.getInstance().getPackageManager().getPackageInfo(MyApp.getInstance().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }

        String vendedor = MyApp.getInstance().dataManager.getVendedor();
        String claveUsuario = MyApp.getInstance().dataManager.getClaveUsuario();

        request.header("Fecha", today)
                .header("Empresa", MyApp.getInstance().dataManager.getEmpresa())
                .header("PIN", MyApp.getInstance().dataManager.getPin())
                .header("Vence", MyApp.getInstance().dataManager.getVence())
                .header("platform", deviceInfo != null ? deviceInfo : "ND")
                .header("Usuario", vendedor)
                .header("claveUsuario", claveUsuario)
                .header("Version-App", versionApp != null ? versionApp : "ND")
                .basic(vendedor, claveUsuario);

        request.userAgent("AxPIC");

        // Both connect and read timeouts are 60 seconds, set on the wrapper and on its underlying
        // connection.
        request.connectTimeout(60000);
        request.readTimeout(60000);
        request.getConnection().setConnectTimeout(60000);
        request.getConnection().setReadTimeout(60000);

        // Gzip responses are requested and transparently uncompressed, and the HTTP cache is
        // bypassed.
        request.acceptGzipEncoding();
        request.uncompress(true);
        request.useCaches(false);
        request.accept("text/html,application/xml,application/xhtml+xml,"
                + "text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");

        return request;
    }

}
