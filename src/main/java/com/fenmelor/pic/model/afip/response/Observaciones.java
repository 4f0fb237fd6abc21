/*
 * Gson reads the Obs array into obs. When the answer has no Obs key, getObs returns null.
 */
package com.fenmelor.pic.model.afip.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Observations AFIP gives for a refused comprobante.
 */
public class Observaciones {

    @SerializedName(value = "Obs")
    @Expose
    private List<Ob> obs;

    public List<Ob> getObs() {
        return obs;
    }
}
