/*
 * Gson-mapped holder for a tenant string under "tenant" and a list of strings under "pdvs". The
 * list stays null when the JSON has no "pdvs" key, so readers must check for null.
 */
package com.fenmelor.pic.model.afip.firebase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tenant {

    @SerializedName(value = "pdvs")
    @Expose
    private List<String> pdvs = null;
    @SerializedName(value = "tenant")
    @Expose
    private String tenant;

    public List<String> getPdvs() {
        return pdvs;
    }

    public String getTenant() {
        return tenant;
    }

    public void setPdvs(List<String> pdvs) {
        this.pdvs = pdvs;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

}
