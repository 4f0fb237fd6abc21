/*
 * One element of the CbtesAsoc array, holding five strings serialized under "PtoVta", "Tipo",
 * "CbteFch", "Nro" and "Cuit". Any date or number is written exactly as the caller formatted it.
 */
package com.fenmelor.pic.model.afip.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CbteAsoc {

    @SerializedName(value = "PtoVta")
    @Expose
    private String ptoVta;

    @SerializedName(value = "Tipo")
    @Expose
    private String tipo;

    @SerializedName(value = "CbteFch")
    @Expose
    private String cbteFch;

    @SerializedName(value = "Nro")
    @Expose
    private String nro;

    @SerializedName(value = "Cuit")
    @Expose
    private String cuit;

    public String getCbteFch() {
        return cbteFch;
    }

    public String getCuit() {
        return cuit;
    }

    public String getNro() {
        return nro;
    }

    public String getPtoVta() {
        return ptoVta;
    }

    public String getTipo() {
        return tipo;
    }

    public void setCbteFch(String cbteFch) {
        this.cbteFch = cbteFch;
    }

    public void setCuit(String cuit) {
        this.cuit = cuit;
    }

    public void setNro(String nro) {
        this.nro = nro;
    }

    public void setPtoVta(String ptoVta) {
        this.ptoVta = ptoVta;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * This is for logging only. Its labels are lower case and do not match the JSON keys, so it
     * cannot be used to check the serialized form.
     */
    @Override
    public String toString() {
        return "ClassPojo [ptoVta = " + ptoVta + ", tipo = " + tipo + ", cbteFch = " + cbteFch + ", nro = " + nro + ", cuit = " + cuit + "]";
    }
}
