/*
 * Builds a Gson-mapped client record for printing from the client stored in the app preferences,
 * and carries it as plain fields with getters and setters. getClienteImpresion reads the stored
 * client once and copies its codigo, cuit, nombre, direccion and condicionVenta. It fixes the
 * document type at 80 and translates the client's IVA condition code into the id written under
 * "IdTipoIVA". Each JSON key comes from its @SerializedName, so a Java field can be renamed
 * without changing the output as long as its annotation stays.
 */
package com.fenmelor.pic.model.afip.extras;

import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClienteFacturado {

    @SerializedName(value = "CondicionVenta")
    @Expose
    private String condicionVenta;
    @SerializedName(value = "DireccionCliente")
    @Expose
    private String direccionCliente;
    @SerializedName(value = "DocumentoCliente")
    @Expose
    private String documentoCliente;
    @SerializedName(value = "IdCliente")
    @Expose
    private String idCliente;
    @SerializedName(value = "IdTipoDocumento")
    @Expose
    private Integer idTipoDocumento;
    @SerializedName(value = "IdTipoIva")
    @Expose
    private Integer idTipoIVA;
    @SerializedName(value = "NombreCliente")
    @Expose
    private String nombreCliente;

    /**
     * Returns null when no client is stored, so callers must check before serializing. Otherwise
     * it fills every field from that client except idTipoIVA, which stays null for an unrecognised
     * condition code.
     */
    public static ClienteFacturado getClienteImpresion() {

        Cliente cte = MyApp.getInstance().appPreferences.getCliente();

        if (cte == null) {
            return null;
        }

        ClienteFacturado clienteFacturado = new ClienteFacturado();

        clienteFacturado.setIdCliente(cte.codigo);
        clienteFacturado.setIdTipoDocumento(80);
        clienteFacturado.setDocumentoCliente(cte.cuit);

        clienteFacturado.setNombreCliente(cte.nombre);

        String condIVA = cte.condicionIVA;
        // A null or empty condition falls back to "1", so such a client gets IVA type 5.
        if (condIVA == null || condIVA.length() == 0) {
            condIVA = "1";
        }

        // Maps the client's IVA condition code to the invoice IVA type id
        if (condIVA.equals("1")) {
            clienteFacturado.setIdTipoIVA(5);
        }

        // Each code is tested on its own with no else, and distinct codes can match at most one
        // branch. A code outside "1" to "7", or one with spaces such as " 1", matches none and
        // leaves idTipoIVA null, which a default Gson leaves out of the JSON.
        if (condIVA.equals("2")) {
            clienteFacturado.setIdTipoIVA(4);
        }

        if (condIVA.equals("5")) {
            clienteFacturado.setIdTipoIVA(6);
        }

        if (condIVA.equals("3")) {
            clienteFacturado.setIdTipoIVA(7);
        }

        if (condIVA.equals("7")) {
            clienteFacturado.setIdTipoIVA(3);
        }

        if (condIVA.equals("4")) {
            clienteFacturado.setIdTipoIVA(1);
        }

        if (condIVA.equals("6")) {
            clienteFacturado.setIdTipoIVA(2);
        }

        clienteFacturado.setDireccionCliente(cte.direccion);
        clienteFacturado.setCondicionVenta(cte.condicionVenta);

        return clienteFacturado;
    }

    public String getCondicionVenta() {
        return condicionVenta;
    }

    public String getDireccionCliente() {
        return direccionCliente;
    }

    public String getDocumentoCliente() {
        return documentoCliente;
    }

    public String getIdCliente() {
        return idCliente;
    }

    public Integer getIdTipoDocumento() {
        return idTipoDocumento;
    }

    public Integer getIdTipoIVA() {
        return idTipoIVA;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setCondicionVenta(String condicionVenta) {
        this.condicionVenta = condicionVenta;
    }

    public void setDireccionCliente(String direccionCliente) {
        this.direccionCliente = direccionCliente;
    }

    public void setDocumentoCliente(String documentoCliente) {
        this.documentoCliente = documentoCliente;
    }

    public void setIdCliente(String idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdTipoDocumento(Integer idTipoDocumento) {
        this.idTipoDocumento = idTipoDocumento;
    }

    public void setIdTipoIVA(Integer idTipoIVA) {
        this.idTipoIVA = idTipoIVA;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }
}
