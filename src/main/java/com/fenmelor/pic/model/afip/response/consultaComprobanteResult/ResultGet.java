/*
 * Gson fills each field from the key named in its @SerializedName, and only getters are exposed.
 * Primitive fields (types, point of sale, amounts) read zero when their key is missing, while
 * String and object fields read null. Tributos and Iva are wrapper objects whose arrays hold the
 * individual lines, so a caller reaches them through two getters, each of which may give null.
 */
package com.fenmelor.pic.model.afip.response.consultaComprobanteResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A comprobante as AFIP has it: Resultado "A" when it exists, with its number, type, point of sale, document and amounts.
 */
public class ResultGet {

    @SerializedName(value = "Resultado")
    @Expose
    private String resultado;

    /**
     * CbteDesde is kept as text, not parsed as a number.
     */
    @SerializedName(value = "CbteDesde")
    @Expose
    private String cbteDesde;

    @SerializedName(value = "CbteTipo")
    @Expose
    private int cbteTipo;

    @SerializedName(value = "PtoVta")
    @Expose
    private int ptoVta;

    @SerializedName(value = "DocTipo")
    @Expose
    private int docTipo;

    /**
     * DocNro is text, so any leading zeros or non-digit characters AFIP returns are kept as they
     * are.
     */
    @SerializedName(value = "DocNro")
    @Expose
    private String docNro;

    @SerializedName(value = "CbteFch")
    @Expose
    private String cbteFch;

    @SerializedName(value = "ImpNeto")
    @Expose
    private double impNeto;

    @SerializedName(value = "ImpIVA")
    @Expose
    private double impIVA;

    @SerializedName(value = "ImpTotal")
    @Expose
    private double impTotal;

    /**
     * Null when the comprobante has no Tributos block.
     */
    @SerializedName(value = "Tributos")
    @Expose
    private Tributos tributos;

    /**
     * Null when the answer has no Iva block; otherwise getAlicIva gives one AlicIva per rate.
     */
    @SerializedName(value = "Iva")
    @Expose
    private Iva iva;

    public String getResultado() {
        return resultado;
    }

    public String getCbteDesde() {
        return cbteDesde;
    }

    public int getCbteTipo() {
        return cbteTipo;
    }

    public int getPtoVta() {
        return ptoVta;
    }

    public int getDocTipo() {
        return docTipo;
    }

    public String getDocNro() {
        return docNro;
    }

    public String getCbteFch() {
        return cbteFch;
    }

    public double getImpNeto() {
        return impNeto;
    }

    public double getImpIVA() {
        return impIVA;
    }

    public double getImpTotal() {
        return impTotal;
    }

    public Tributos getTributos() {
        return tributos;
    }

    public Iva getIva() {
        return iva;
    }
}
