/*
 * Gson-mapped holder for a client plus seller and company strings, exposed through getters and
 * setters.
 */
package com.fenmelor.pic.util;

import androidx.annotation.Keep;

import com.fenmelor.pic.model.Cliente;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class DataToPepsicoExhibidoresApp {

    @SerializedName("cliente")
    @Expose
    private Cliente cliente;
    @SerializedName("vendedor")
    @Expose
    private String vendedor;
    @SerializedName("empresa")
    @Expose
    private String empresa;

    public Cliente getCliente() {
        return cliente;
    }
    public String getEmpresa() {
        return empresa;
    }
    public String getVendedor() {
        return vendedor;
    }
    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }
    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }
    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

}
