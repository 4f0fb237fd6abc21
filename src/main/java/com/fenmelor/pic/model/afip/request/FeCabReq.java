package com.fenmelor.pic.model.afip.request;

import d9.a_2;
import d9.c_2;

/**
 * Request header. The sales point, record count and voucher type are strings, with no range check.
 */
public class FeCabReq {

    @c_2(value = "PtoVta")
    @a_2
    private String ptoVta;

    @c_2(value = "CantReg")
    @a_2
    private String cantReg;

    @c_2(value = "CbteTipo")
    @a_2
    private String cbteTipo;

    public String getCantReg() {
        return cantReg;
    }

    public String getCbteTipo() {
        return cbteTipo;
    }

    public String getPtoVta() {
        return ptoVta;
    }

    /**
     * Stored as given. Nothing here ties it to the number of detail entries.
     */
    public void setCantReg(String cantReg) {
        this.cantReg = cantReg;
    }

    public void setCbteTipo(String cbteTipo) {
        this.cbteTipo = cbteTipo;
    }

    public void setPtoVta(String ptoVta) {
        this.ptoVta = ptoVta;
    }

    @Override
    public String toString() {
        return "ClassPojo [ptoVta = " + ptoVta + ", cantReg = " + cantReg + ", cbteTipo = " + cbteTipo + "]";
    }
}
