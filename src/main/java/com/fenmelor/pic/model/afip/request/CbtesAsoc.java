package com.fenmelor.pic.model.afip.request;

import d9.a_2;
import d9.c_2;

/**
 * Wraps the array of associated vouchers.
 */
public class CbtesAsoc {

    @c_2(value = "CbteAsoc")
    @a_2
    private CbteAsoc[] cbteAsoc;

    public CbteAsoc[] getCbteAsoc() {
        return cbteAsoc;
    }

    public void setCbteAsoc(CbteAsoc[] cbteAsoc) {
        this.cbteAsoc = cbteAsoc;
    }

    @Override
    public String toString() {
        // Concatenating the array prints its type and hash, not the CbteAsoc entries.
        return "ClassPojo [cbteAsoc = " + cbteAsoc + "]";
    }
}
