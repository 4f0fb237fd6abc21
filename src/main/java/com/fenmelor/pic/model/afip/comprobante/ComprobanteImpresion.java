package com.fenmelor.pic.model.afip.comprobante;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.fenmelor.pic.model.afip.extras.ClienteFacturado;
import com.fenmelor.pic.model.afip.extras.ProductoFacturado;
import com.fenmelor.pic.model.afip.request.WSRequest;

import java.util.List;

/**
 * What the app posts to the AFIP service: the CAE request plus the client and the products to print on the invoice PDF (both null for a credit note rebuilt from a gap).
 */
public class ComprobanteImpresion {

    @SerializedName(value = "wsRequest")
    @Expose
    private WSRequest wsRequest;

    @SerializedName(value = "clienteImpresion")
    @Expose
    private ClienteFacturado clienteImpresion;

    @SerializedName(value = "producto")
    @Expose
    private List<ProductoFacturado> producto;

    public void setWsRequest(WSRequest wsRequest) {
        this.wsRequest = wsRequest;
    }

    public void setClienteImpresion(ClienteFacturado clienteImpresion) {
        this.clienteImpresion = clienteImpresion;
    }

    public void setProducto(List<ProductoFacturado> producto) {
        this.producto = producto;
    }
}
