package com.fenmelor.pic.model.afip.firebase;

import d9.a_2;
import d9.c_2;

import java.util.List;

/**
 * Pairs a tenant with its list of pdvs.
 */
public class Tenant {

    @c_2(value = "pdvs")
    @a_2
    private List<String> pdvs = null;
    @c_2(value = "tenant")
    @a_2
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
