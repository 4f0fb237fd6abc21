/*
 * Downloads objectives for a vendor with the B_ObjetivosPIC command, with no clave parameter, and
 * parses the body into the caller's type. A non-200 status throws IOException, and progress goes
 * to the listener set through setListener.
 */
package com.fenmelor.pic.services;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.lang.reflect.Type;

public class ObjectiveService extends BaseApiService {

    public HttpRequest.UploadProgress listener;

    public <T> T fetchObjectives(String vendorId, Type responseType)
            throws IOException {
        String params = "cmd=B_ObjetivosPIC&vend=" + vendorId;

        return getAndParse("controllerjme.aspx", params, responseType, listener);
    }

    public ObjectiveService setListener(HttpRequest.UploadProgress listener) {
        this.listener = listener;

        return this;
    }
}
