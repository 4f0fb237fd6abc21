/*
 * Gson fills the three fields from the Id, BaseImp and Importe keys. They are primitives, so a
 * missing key leaves zero rather than null. Amounts are doubles.
 */
package com.fenmelor.pic.model.afip.response.consultaComprobanteResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One IVA line: AFIP rate id, taxable base and IVA amount.
 */
public class AlicIva {

    @SerializedName(value = "Id")
    @Expose
    private int id;

    @SerializedName(value = "BaseImp")
    @Expose
    private double baseImp;

    @SerializedName(value = "Importe")
    @Expose
    private double importe;

    public int getId() {
        return id;
    }

    public double getBaseImp() {
        return baseImp;
    }

    public double getImporte() {
        return importe;
    }
}
