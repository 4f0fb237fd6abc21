package com.fenmelor.pic.model.afip.response.consultaComprobanteResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One tax line: its description (e.g. "Impuesto Interno") and amount.
 */
public class Tributo {

    @SerializedName(value = "Desc")
    @Expose
    private String desc;

    @SerializedName(value = "Importe")
    @Expose
    private double importe;

    public String getDesc() {
        return desc;
    }

    public double getImporte() {
        return importe;
    }
}
