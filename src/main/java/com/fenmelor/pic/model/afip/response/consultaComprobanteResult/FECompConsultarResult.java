/*
 * Gson maps the ResultGet object into resultGet. When the answer carries no ResultGet key,
 * getResultGet returns null.
 */
package com.fenmelor.pic.model.afip.response.consultaComprobanteResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds the comprobante found (ResultGet).
 */
public class FECompConsultarResult {

    @SerializedName(value = "ResultGet")
    @Expose
    private ResultGet resultGet;

    public ResultGet getResultGet() {
        return resultGet;
    }
}
