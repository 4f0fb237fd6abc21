package com.fenmelor.pic.model.afip.request;

import d9.a_2;
import d9.c_2;

/**
 * One IVA rate entry. Id, base and amount are plain strings, so callers must format the numbers
 * before setting them.
 */
public class AlicIva {

    @c_2(value = "Id")
    @a_2
    private String Id;

    @c_2(value = "BaseImp")
    @a_2
    private String BaseImp;

    @c_2(value = "Importe")
    @a_2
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

    @Override
    public String toString() {
        return "ClassPojo [Importe = " + Importe + ", Id = " + Id + ", BaseImp = " + BaseImp + "]";
    }
}
