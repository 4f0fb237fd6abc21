/*
 * Links FeCAEReq to a single FECAEDetRequest held under the key "FECAEDetRequest". The accessors
 * are named getFeCAEDetRequest and setFeCAEDetRequest, but Gson reads the field and not the
 * accessors.
 */
package com.fenmelor.pic.model.afip.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeDetReq {

    @SerializedName(value = "FECAEDetRequest")
    @Expose
    private FECAEDetRequest FECAEDetRequest;

    public FECAEDetRequest getFeCAEDetRequest() {
        return FECAEDetRequest;
    }

    public void setFeCAEDetRequest(FECAEDetRequest FECAEDetRequest) {
        this.FECAEDetRequest = FECAEDetRequest;
    }

    @Override
    public String toString() {
        return "ClassPojo [feCAEDetRequest = " + FECAEDetRequest + "]";
    }

}
