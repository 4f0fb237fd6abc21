/*
 * One entry of the Iva array, holding three strings under "Id", "BaseImp" and "Importe". Because
 * they are strings, the number text in the JSON is exactly what the caller sets.
 */
package com.fenmelor.pic.model.afip.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlicIva {

    @SerializedName(value = "Id")
    @Expose
    private String Id;

    @SerializedName(value = "BaseImp")
    @Expose
    private String BaseImp;

    @SerializedName(value = "Importe")
    @Expose
    private String Importe;

    public String getBaseImp() {
        return BaseImp;
    }

    public String getId() {
        return Id;
    }

    public String getImporte() {
        return Importe;
    }

    public void setBaseImp(String BaseImp) {
        this.BaseImp = BaseImp;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setImporte(String Importe) {
        this.Importe = Importe;
    }

    /**
     * This is for logging only, and its field order differs from the declarations.
     */
    @Override
    public String toString() {
        return "ClassPojo [Importe = " + Importe + ", Id = " + Id + ", BaseImp = " + BaseImp + "]";
    }
}
