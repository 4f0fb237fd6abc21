/*
 * Talks to a separate photo server instead of the default base URL. It downloads one product
 * photo, or uploads a batch of local files as multipart parts in a single POST. Company and vendor
 * travel as the Empresa and Vend query parameters. An upload counts as successful only when the
 * response starts with the expected count, and only then are the local files deleted.
 */
package com.fenmelor.pic.services;

import android.content.Context;

import com.fenmelor.pic.model.MyApp;
import app.network.ServiceResult;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PhotoService extends BaseApiService {

    public HttpRequest.UploadProgress listener;

    /** The photo server: the setting "fotos_url_server" (key "value"), else its fixed address. */
    public PhotoService() {
        super(MyApp.getInstance().getSharedPreferences("fotos_url_server", Context.MODE_PRIVATE)
                .getString("value", "http://files.example/"));
    }

    /**
     * The query is appended directly, so it must begin with "&", as fetchPhoto's does.
     */
    public static String buildAuthParams(String query) {
        return "Empresa=" + MyApp.getInstance().dataManager.getEmpresa()
                + "&Vend=" + MyApp.getInstance().dataManager.getVendedor()
                + query;
    }

    /**
     * Returns the request after a 200 check, and the caller reads the image body.
     */
    public HttpRequest fetchPhoto(String imageName, String productBarcode) throws IOException {
        String query = "&resource=true&fotoArticulo=true&codigoFoto=" + imageName + "&codigoDeBarra=" + productBarcode;
        return getWithListener("fotowebservice.ashx", buildAuthParams(query), listener);
    }

    public PhotoService setListener(HttpRequest.UploadProgress listener) {
        this.listener = listener;
        return this;
    }

    public ServiceResult uploadPhotos(List<String> paths) {
        // The request is still unsent here; body() below sends it once every part has been added.
        HttpRequest request = postWithListener("fotowebservice.ashx", buildAuthParams(""), listener);

        int idx = 0;

        for (String path : paths) {
            File file = new File(path);
            String name = file.getName();

            // Parts are named image0, image1 and so on in list order, and each carries the file's
            // own name.
            request.part("image" + idx, name, file);

            idx++;
        }

        String response = request.body();

        // With 3 paths, the response must start with "3 fotos cargadas exitosamente" exactly, with
        // case significant.
        Boolean success = response.startsWith(paths.size() + " fotos cargadas exitosamente");

        if (success) {
            MyApp.deleteFotos(paths);
        }

        return new ServiceResult(success, response, paths.size());
    }
}
