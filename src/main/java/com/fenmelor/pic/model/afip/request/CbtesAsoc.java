/*
 * Wraps an array of CbteAsoc under the key "CbteAsoc". Its toString prints the array's type and
 * identity hash, not the elements.
 */
package com.fenmelor.pic.model.afip.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CbtesAsoc {

    @SerializedName(value = "CbteAsoc")
    @Expose
    private CbteAsoc[] cbteAsoc;

    public CbteAsoc[] getCbteAsoc() {
        return cbteAsoc;
    }

    public void setCbteAsoc(CbteAsoc[] cbteAsoc) {
        this.cbteAsoc = cbteAsoc;
    }

    @Override
    public String toString() {
        return "ClassPojo [cbteAsoc = " + cbteAsoc + "]";
    }
}
