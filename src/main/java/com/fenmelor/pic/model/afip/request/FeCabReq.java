/*
 * Header part of FeCAEReq, holding three strings under "PtoVta", "CantReg" and "CbteTipo". Because
 * each is a String, the caller must turn counts and codes into text.
 */
package com.fenmelor.pic.model.afip.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeCabReq {

    @SerializedName(value = "PtoVta")
    @Expose
    private String ptoVta;

    @SerializedName(value = "CantReg")
    @Expose
    private String cantReg;

    @SerializedName(value = "CbteTipo")
    @Expose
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

    public void setCantReg(String cantReg) {
        this.cantReg = cantReg;
    }

    public void setCbteTipo(String cbteTipo) {
        this.cbteTipo = cbteTipo;
    }

    public void setPtoVta(String ptoVta) {
        this.ptoVta = ptoVta;
    }

    /**
     * This is for logging only. Its lower-case labels do not match the JSON keys.
     */
    @Override
    public String toString() {
        return "ClassPojo [ptoVta = " + ptoVta + ", cantReg = " + cantReg + ", cbteTipo = " + cbteTipo + "]";
    }
}
