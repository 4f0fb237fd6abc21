package com.fenmelor.pic.model.afip.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body sent to the AFIP service's Autorizar script: the WSFEv1 FECAESolicitar request.
 */
public class WSRequest {

    @SerializedName(value = "FeCAEReq")
    @Expose
    private FeCAEReq feCAEReq;

    public void setFeCAEReq(FeCAEReq feCAEReq) {
        this.feCAEReq = feCAEReq;
    }
}
