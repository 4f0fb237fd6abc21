package com.fenmelor.pic.model.afip.request;

import d9.a_2;
import d9.c_2;

/**
 * Wraps the array of Tributo entries.
 */
public class Tributos {

    @c_2(value = "Tributo")
    @a_2
    private Tributo[] Tributo;

    public Tributo[] getTributo() {
        return Tributo;
    }

    public void setTributo(Tributo[] Tributo) {
        this.Tributo = Tributo;
    }

    @Override
    public String toString() {
        // Prints the array's type and hash, not its entries.
        return "ClassPojo [tributo = " + Tributo + "]";
    }
}
