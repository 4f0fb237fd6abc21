/*
 * Top-level request holding a FeCabReq under "FeCabReq" and a FeDetReq under "FeDetReq", which in
 * turn holds the FECAEDetRequest. Both parts stay null until their setters are called.
 */
package com.fenmelor.pic.model.afip.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeCAEReq
{

    @SerializedName(value = "FeCabReq")
    @Expose
    private FeCabReq FeCabReq;

    @SerializedName(value = "FeDetReq")
    @Expose
    private FeDetReq FeDetReq;

    public FeCabReq getFeCabReq() {
        return FeCabReq;
    }

    public FeDetReq getFeDetReq() {
        return FeDetReq;
    }

    public void setFeCabReq(FeCabReq FeCabReq) {
        this.FeCabReq = FeCabReq;
    }

    public void setFeDetReq(FeDetReq FeDetReq) {
        this.FeDetReq = FeDetReq;
    }

    @Override
    public String toString() {
        return "ClassPojo [feCabReq = " + FeCabReq + ", feDetReq = " + FeDetReq + "]";
    }
}
