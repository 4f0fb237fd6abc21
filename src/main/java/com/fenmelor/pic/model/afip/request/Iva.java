/*
 * Wraps the AlicIva array under the key "AlicIva". Its toString prints the array reference rather
 * than the entries.
 */
package com.fenmelor.pic.model.afip.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Iva {

    @SerializedName(value = "AlicIva")
    @Expose
    private AlicIva[] AlicIva;

    public AlicIva[] getAlicIva() {
        return AlicIva;
    }

    public void setAlicIva(AlicIva[] AlicIva) {
        this.AlicIva = AlicIva;
    }

    @Override
    public String toString() {
        return "ClassPojo [alicIva = " + AlicIva + "]";
    }
}
