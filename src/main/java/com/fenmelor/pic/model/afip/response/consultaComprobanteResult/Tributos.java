package com.fenmelor.pic.model.afip.response.consultaComprobanteResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Taxes other than IVA of the comprobante found.
 */
public class Tributos {

    @SerializedName(value = "Tributo")
    @Expose
    private Tributo[] tributo;

    public Tributo[] getTributo() {
        return tributo;
    }
}
