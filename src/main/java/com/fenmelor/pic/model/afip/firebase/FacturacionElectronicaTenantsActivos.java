package com.fenmelor.pic.model.afip.firebase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Remote Config value "facturacion_electronica_tenants_activos": the companies (and their points of sale) allowed to ask for a CAE.
 */
public class FacturacionElectronicaTenantsActivos {

    @SerializedName(value = "tenants")
    @Expose
    private List<Tenant> tenants;

    public List<Tenant> getTenants() {
        return tenants;
    }
}
