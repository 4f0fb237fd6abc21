package com.fenmelor.pic.model.afip.request;

import d9.a_2;
import d9.c_2;

/**
 * A reference to another voucher. Every field is a string, including the date and the number, and
 * no format is checked here.
 */
public class CbteAsoc {

    @c_2(value = "PtoVta")
    @a_2
    private String ptoVta;

    @c_2(value = "Tipo")
    @a_2
    private String tipo;

    @c_2(value = "CbteFch")
    @a_2
    private String cbteFch;

    @c_2(value = "Nro")
    @a_2
    private String nro;

    @c_2(value = "Cuit")
    @a_2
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

    @Override
    public String toString() {
        // Prints all five fields, null ones as "null".
        return "ClassPojo [ptoVta = " + ptoVta + ", tipo = " + tipo + ", cbteFch = " + cbteFch + ", nro = " + nro + ", cuit = " + cuit + "]";
    }
}
