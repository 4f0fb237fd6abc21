package com.fenmelor.pic.services;

import com.fenmelor.pic.model.MyApp;
import com.github.kevinsawicki.http.HttpRequest;

/**
 * Asks the company server for the licence of a company and key. No licence is stored yet, so the
 * company typed on the licence screen is the path segment; the reply is returned as text.
 */
public class LicenseService extends BaseApiService {

    public String getLicense(String empresa, String clave) {
        HttpRequest request = applyDefaults(HttpRequest.get(MyApp.getDeviceKey() + empresa + "/controllerjme.aspx", true,
                "cmd", "B_LicenciaPIC", "empresa", empresa, "clave", clave));
        return request.body();
    }
}
