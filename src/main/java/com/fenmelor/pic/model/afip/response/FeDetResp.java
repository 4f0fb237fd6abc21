package com.fenmelor.pic.model.afip.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Detail block of the answer; the service asks for one comprobante at a time.
 */
public class FeDetResp {

    @SerializedName(value = "FECAEDetResponse")
    @Expose
    private FECAEDetResponse fECAEDetResponse;

    public FECAEDetResponse getFECAEDetResponse() {
        return fECAEDetResponse;
    }
}
