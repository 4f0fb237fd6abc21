package com.fenmelor.pic.services;

import java.io.IOException;
import java.lang.reflect.Type;

public class PerfectStoreService extends BaseApiService {

    public HttpRequest.i_2 listener;

    public PerfectStoreService setListener(HttpRequest.i_2 listener) {
        this.listener = listener;
        return this;
    }

    public <T> T fetchPerfectStore(String vendorId, Type responseType) throws IOException {
        String params = "cmd=B_PerfectStore&vend=" + vendorId + "&clave=" ;
        return getAndParse("controllerjme.aspx", params, responseType, listener);
    }
}
