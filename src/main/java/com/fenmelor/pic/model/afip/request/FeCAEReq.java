package com.fenmelor.pic.model.afip.request;

import d9.a_2;
import d9.c_2;

/**
 * Top-level request holding one header and one detail block. Either may be null until set.
 */
public class FeCAEReq
{

    @c_2(value = "FeCabReq")
    @a_2
    private FeCabReq FeCabReq;

    @c_2(value = "FeDetReq")
    @a_2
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
        // Delegates to the header's and detail's own toString.
        return "ClassPojo [feCabReq = " + FeCabReq + ", feDetReq = " + FeDetReq + "]";
    }
}
