/*
 * Builds the article-list and stock queries for one seller on controllerjme.aspx and passes them
 * to the base class request helpers. Each query carries the progress listener that was set
 * beforehand.
 */
package com.fenmelor.pic.services;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.lang.reflect.Type;

public class ArticuloService extends BaseApiService {

    public HttpRequest.UploadProgress listener;

    /**
     * Returns this, so the listener can be set and a fetch called in one chain.
     */
    public ArticuloService setListener(HttpRequest.UploadProgress listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Hands back the request itself, so the caller reads the body; fetchStock instead parses the
     * reply into responseType.
     */
    public HttpRequest fetchArticulos(String vendorId) throws IOException {
        String params = "cmd=B_ArticulosPIC&vend=" + vendorId + "&clave=";
        return getWithListener("controllerjme.aspx", params, listener);
    }

    public <T> T fetchStock(String vendorId, Type responseType) throws IOException {
        String params = "cmd=B_StockPIC&vend=" + vendorId + "&clave=";
        return getAndParse("controllerjme.aspx", params, responseType, listener);
    }
}
