package com.fenmelor.pic.model.afip.response.consultaComprobanteResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * IVA lines of the comprobante found, one per rate.
 */
public class Iva {

    @SerializedName(value = "AlicIva")
    @Expose
    private AlicIva[] alicIva;

    public AlicIva[] getAlicIva() {
        return alicIva;
    }
}
