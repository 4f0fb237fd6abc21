package com.fenmelor.pic.services;

import java.io.IOException;
import java.lang.reflect.Type;

public class ComboService extends BaseApiService {

    public HttpRequest.i_2 listener;

    public ComboService setListener(HttpRequest.i_2 listener) {
        this.listener = listener;

        return this;
    }

    public <T> T fetchCombos(String vendorId, Type responseType) throws IOException {
        String params = "cmd=B_CombosPIC&vend=" + vendorId + "&clave=";
        return getAndParse("controllerjme.aspx", params, responseType, listener);
    }
}
