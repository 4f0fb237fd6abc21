/*
 * Wraps the Tributo array under the key "Tributo". The array stays null until set, and toString
 * prints its reference rather than its entries.
 */
package com.fenmelor.pic.model.afip.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tributos {

    @SerializedName(value = "Tributo")
    @Expose
    private Tributo[] Tributo;

    public Tributo[] getTributo() {
        return Tributo;
    }

    public void setTributo(Tributo[] Tributo) {
        this.Tributo = Tributo;
    }

    @Override
    public String toString() {
        return "ClassPojo [tributo = " + Tributo + "]";
    }
}
