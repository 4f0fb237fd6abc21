/*
 * Holds a fiscal receipt: point of sale, type, number, letter, CAE and its expiry date, issue date
 * and CUIT, plus locally kept text and a PDF link. Fields with @Expose map to the JSON names given
 * by @SerializedName. The non-correlative number, the flag, the PDF link and the text fields are
 * stored but have no @Expose. getComprobanteFormat builds the printable number through Utils.
 */
package com.fenmelor.pic.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.ComprobanteQueries;
import com.fenmelor.pic.model.afip.Utils;
import com.fenmelor.pic.util.EntityBase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Comprobante extends EntityBase<Comprobante> {

    /**
     * Values for the int column isComprobanteCorrelativo, which stores this flag as 1 or 0 rather
     * than as a boolean.
     */
    public static final int COMPROBANTE_CORRELATIVO = 1;
    public static final int COMPROBANTE_NO_CORRELATIVO = 0;

    @Column
    @Expose
    @SerializedName("caePtoVenta")
    public int puntoDeVenta;

    @Column
    @Expose
    @SerializedName("caeTipoComp")
    public int tipoComprobante;

    @Column
    public long numeroComprobanteNoCorrelativo;

    @Column
    @Expose
    @SerializedName("caeNumComp")
    public long numeroComprobante;

    @Column
    @Expose
    @SerializedName("cae")
    public String cae;

    @Column
    @Expose
    @SerializedName("caeFechaVto")
    public String caeFechaVto;

    @Column
    @Expose
    @SerializedName("caeCompFch")
    public Date comprobanteFecha;

    @Column
    @Expose
    @SerializedName("cuit")
    public String cuit;

    @Column
    public int isComprobanteCorrelativo;

    @Column
    @Expose
    @SerializedName("letra")
    public String letra;

    @Column
    public String comprobantePdfLink;

    @Column
    public String dataAfipToString;

    @Column
    public String productosFacturados;

    public static void deleteDb() {
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(Comprobante.class).execute();

            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Comprobante'");

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public Comprobante() {
        super();
    }

    public static ComprobanteQueries getAll() {
        return new ComprobanteQueries();
    }

    /**
     * Passes point of sale, number, type and letter to Utils.formatearNumeroComprobanteFull, which
     * does the formatting.
     */
    public String getComprobanteFormat() {
        return Utils.formatearNumeroComprobanteFull(puntoDeVenta, numeroComprobante, tipoComprobante, letra);
    }

    /**
     * Only null counts as missing; any non-null string, even an empty one, counts as having a CAE.
     */
    public boolean poseeCAE() {
        return cae != null;
    }

    /**
     * The getters and setters read and write the same public fields, so direct field access and
     * accessor calls see the same state.
     */
    public String getCae() {
        return cae;
    }

    public String getCaeFechaVto() {
        return caeFechaVto;
    }

    public Date getComprobanteFecha() {
        return comprobanteFecha;
    }

    public String getComprobantePdfLink() {
        return comprobantePdfLink;
    }

    public String getCuit() {
        return cuit;
    }

    public String getDataAfipToString() {
        return dataAfipToString;
    }

    public int getIsComprobanteCorrelativo() {
        return isComprobanteCorrelativo;
    }

    public String getLetra() {
        return letra;
    }

    public long getNumeroComprobante() {
        return numeroComprobante;
    }

    public long getNumeroComprobanteNoCorrelativo() {
        return numeroComprobanteNoCorrelativo;
    }

    public String getProductosFacturados() {
        return productosFacturados;
    }

    public int getPuntoDeVenta() {
        return puntoDeVenta;
    }

    public int getTipoComprobante() {
        return tipoComprobante;
    }

    public void setCae(String cae) {
        this.cae = cae;
    }

    public void setCaeFechaVto(String caeFechaVto) {
        this.caeFechaVto = caeFechaVto;
    }

    public void setComprobanteFecha(Date comprobanteFecha) {
        this.comprobanteFecha = comprobanteFecha;
    }

    public void setComprobantePdfLink(String comprobantePdfLink) {
        this.comprobantePdfLink = comprobantePdfLink;
    }

    public void setCuit(String cuit) {
        this.cuit = cuit;
    }

    public void setDataAfipToString(String dataAfipToString) {
        this.dataAfipToString = dataAfipToString;
    }

    public void setIsComprobanteCorrelativo(int isComprobanteCorrelativo) {
        this.isComprobanteCorrelativo = isComprobanteCorrelativo;
    }

    public void setLetra(String letra) {
        this.letra = letra;
    }

    public void setNumeroComprobante(long numeroComprobante) {
        this.numeroComprobante = numeroComprobante;
    }

    public void setNumeroComprobanteNoCorrelativo(long numeroComprobanteNoCorrelativo) {
        this.numeroComprobanteNoCorrelativo = numeroComprobanteNoCorrelativo;
    }

    public void setProductosFacturados(String productosFacturados) {
        this.productosFacturados = productosFacturados;
    }

    public void setPuntoDeVenta(int puntoDeVenta) {
        this.puntoDeVenta = puntoDeVenta;
    }

    public void setTipoComprobante(int tipoComprobante) {
        this.tipoComprobante = tipoComprobante;
    }

}
