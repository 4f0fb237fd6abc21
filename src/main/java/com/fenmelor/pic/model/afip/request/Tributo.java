/*
 * One element of the Tributos array, holding five strings under "Id", "Desc", "BaseImp", "Alic"
 * and "Importe". This is the shape of AlicIva plus "Desc" and "Alic".
 */
package com.fenmelor.pic.model.afip.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tributo {

    @SerializedName(value = "Alic")
    @Expose
    private String Alic;

    @SerializedName(value = "Desc")
    @Expose
    private String Desc;

    @SerializedName(value = "Id")
    @Expose
    private String Id;

    @SerializedName(value = "Importe")
    @Expose
    private String Importe;

    @SerializedName(value = "BaseImp")
    @Expose
    private String BaseImp;

    public String getAlic() {
        return Alic;
    }

    public String getBaseImp() {
        return BaseImp;
    }

    public String getDesc() {
        return Desc;
    }

    public String getId() {
        return Id;
    }

    public String getImporte() {
        return Importe;
    }

    public void setAlic(String Alic) {
        this.Alic = Alic;
    }

    public void setBaseImp(String BaseImp) {
        this.BaseImp = BaseImp;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setImporte(String Importe) {
        this.Importe = Importe;
    }

    /**
     * The labels are lower case and listed in a different order from the declarations. This method
     * does not affect serialization.
     */
    @Override
    public String toString() {
        return "ClassPojo [desc = " + Desc + ", importe = " + Importe + ", alic = " + Alic + ", id = " + Id + ", baseImp = " + BaseImp + "]";
    }
}
