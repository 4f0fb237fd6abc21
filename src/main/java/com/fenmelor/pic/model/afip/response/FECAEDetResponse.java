/*
 * Gson builds this from one FECAEDetResponse JSON object, matching keys by the @SerializedName
 * values, and only getters are exposed. A key absent from the answer leaves its field null.
 */
package com.fenmelor.pic.model.afip.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result for the comprobante: Resultado "A" (approved) with CAE and its expiry, or "R" with the observations.
 */
public class FECAEDetResponse {

    @SerializedName(value = "Resultado")
    @Expose
    private String resultado;

    @SerializedName(value = "Observaciones")
    @Expose
    private Observaciones observaciones;

    @SerializedName(value = "CAE")
    @Expose
    private String cAE;

    /**
     * CAEFchVto and CbteFch are kept as the raw text AFIP sends; nothing here parses them into
     * dates.
     */
    @SerializedName(value = "CAEFchVto")
    @Expose
    private String cAEFechaVto;

    /**
     * CbteDesde is kept as text, not a number.
     */
    @SerializedName(value = "CbteDesde")
    @Expose
    private String cbteDesde;

    @SerializedName(value = "CbteFch")
    @Expose
    private String cbteFch;

    public String getResultado() {
        return resultado;
    }

    public Observaciones getObservaciones() {
        return observaciones;
    }

    public String getCAE() {
        return cAE;
    }

    public String getCAEFechaVto() {
        return cAEFechaVto;
    }

    public String getCbteDesde() {
        return cbteDesde;
    }

    public String getCbteFch() {
        return cbteFch;
    }
}
