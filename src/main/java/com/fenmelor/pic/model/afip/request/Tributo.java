package com.fenmelor.pic.model.afip.request;

import d9.a_2;
import d9.c_2;

/**
 * One tax entry. The rate, base and amount are all strings, and nothing here checks their format.
 */
public class Tributo {

    @c_2(value = "Alic")
    @a_2
    private String Alic;

    @c_2(value = "Desc")
    @a_2
    private String Desc;

    @c_2(value = "Id")
    @a_2
    private String Id;

    @c_2(value = "Importe")
    @a_2
    private String Importe;

    @c_2(value = "BaseImp")
    @a_2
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

    @Override
    public String toString() {
        // Prints fields in a different order from their declaration.
        return "ClassPojo [desc = " + Desc + ", importe = " + Importe + ", alic = " + Alic + ", id = " + Id + ", baseImp = " + BaseImp + "]";
    }
}
