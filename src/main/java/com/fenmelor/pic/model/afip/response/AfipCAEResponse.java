package com.fenmelor.pic.model.afip.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the Autorizar script: the WSFEv1 FECAESolicitarResult (header and one detail) plus the link of the invoice PDF made by the service.
 */
public class AfipCAEResponse {

    @SerializedName(value = "FeCabResp")
    @Expose
    private FeCabResp feCabResp;

    @SerializedName(value = "FeDetResp")
    @Expose
    private FeDetResp feDetResp;

    @SerializedName(value = "ComprobantePDF")
    @Expose
    private String comprobantePDF;

    public FeCabResp getFeCabResp() {
        return feCabResp;
    }

    public FeDetResp getFeDetResp() {
        return feDetResp;
    }

    public String getComprobantePDF() {
        return comprobantePDF;
    }
}
