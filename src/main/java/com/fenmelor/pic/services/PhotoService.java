package com.fenmelor.pic.services;

import com.fenmelor.pic.model.MyApp;
import app.network.ServiceResult;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PhotoService extends BaseApiService {

    public HttpRequest.i_2 listener;

    public PhotoService() {
        super("http://files.example/");
    }

    public static String buildAuthParams(String query) {
        return "Empresa=" + MyApp.getInstance().dataManager.getEmpresa()
                + "&Vend=" + MyApp.getInstance().dataManager.getVendedor()
                + query;
    }

    public HttpRequest fetchPhoto(String imageName, String productBarcode) throws IOException {
        String query = "&resource=true&fotoArticulo=true&codigoFoto=" + imageName + "&codigoDeBarra=" + productBarcode;
        return getWithListener("fotowebservice.ashx", buildAuthParams(query), listener);
    }

    public PhotoService setListener(HttpRequest.i_2 listener) {
        this.listener = listener;
        return this;
    }

    public ServiceResult uploadPhotos(List<String> paths) {
        HttpRequest request = postWithListener("fotowebservice.ashx", buildAuthParams(""), listener);

        int idx = 0;

        for (String path : paths) {
            File file = new File(path);
            String name = file.getName();

            request.Q("image" + idx, name, file);

            idx++;
        }

        String response = request.l();

        Boolean success = response.startsWith(paths.size() + " fotos cargadas exitosamente");

        if (success) {
            MyApp.deleteFotos(paths);
        }

        return new ServiceResult(success, response, paths.size());
    }
}
