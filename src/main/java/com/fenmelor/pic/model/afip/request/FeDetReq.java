package com.fenmelor.pic.model.afip.request;

import d9.a_2;
import d9.c_2;

/**
 * Holds a single FECAEDetRequest, not a list.
 */
public class FeDetReq {

    @c_2(value = "FECAEDetRequest")
    @a_2
    private FECAEDetRequest FECAEDetRequest;

    /**
     * The accessor name is capitalised differently from the field and annotation.
     */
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
