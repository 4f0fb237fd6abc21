package com.fenmelor.pic.model.afip.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Header of the answer: CUIT of the issuer, point of sale and comprobante type that AFIP authorized.
 */
public class FeCabResp {

    @SerializedName(value = "Cuit")
    @Expose
    private String cuit;

    @SerializedName(value = "PtoVta")
    @Expose
    private int ptoVta;

    @SerializedName(value = "CbteTipo")
    @Expose
    private int cbteTipo;

    public String getCuit() {
        return cuit;
    }

    public int getPtoVta() {
        return ptoVta;
    }

    public int getCbteTipo() {
        return cbteTipo;
    }
}
