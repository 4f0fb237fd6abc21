/*
 * Downloads Perfect Store data for a vendor with the B_PerfectStore command, sending an empty
 * clave, and parses the body into the caller's type. A non-200 status throws IOException, and
 * progress goes to the listener set through setListener.
 */
package com.fenmelor.pic.services;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.lang.reflect.Type;

public class PerfectStoreService extends BaseApiService {

    public HttpRequest.UploadProgress listener;

    public PerfectStoreService setListener(HttpRequest.UploadProgress listener) {
        this.listener = listener;
        return this;
    }

    public <T> T fetchPerfectStore(String vendorId, Type responseType) throws IOException {
        String params = "cmd=B_PerfectStore&vend=" + vendorId + "&clave=" ;
        return getAndParse("controllerjme.aspx", params, responseType, listener);
    }
}
