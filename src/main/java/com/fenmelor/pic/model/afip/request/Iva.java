package com.fenmelor.pic.model.afip.request;

import d9.a_2;
import d9.c_2;

/**
 * Wraps the array of IVA rate entries.
 */
public class Iva {

    @c_2(value = "AlicIva")
    @a_2
    private AlicIva[] AlicIva;

    public AlicIva[] getAlicIva() {
        return AlicIva;
    }

    public void setAlicIva(AlicIva[] AlicIva) {
        this.AlicIva = AlicIva;
    }

    @Override
    public String toString() {
        // Prints the array's type and hash, not its entries.
        return "ClassPojo [alicIva = " + AlicIva + "]";
    }
}
