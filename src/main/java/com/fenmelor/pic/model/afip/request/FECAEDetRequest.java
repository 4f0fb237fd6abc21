/*
 * Holds the detail block nested inside FeDetReq: the range fields, the date, the document type and
 * number, the currency fields, the amount fields, and the nested Tributos, Iva and CbtesAsoc
 * groups. Every scalar is a String, so the caller decides the exact number and date text that
 * reaches the JSON. The Java field names mix upper and lower case, but each JSON key is fixed by
 * its @SerializedName. Renaming a field therefore leaves the output unchanged as long as its
 * annotation stays.
 */
package com.fenmelor.pic.model.afip.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FECAEDetRequest {

    /**
     * This field has the same name as its type, as Iva does below. Inside this class a bare
     * Tributos in an expression resolves to the field, so the class's static members would need
     * the qualified name.
     */
    @SerializedName(value = "Tributos")
    @Expose
    private Tributos Tributos;

    /**
     * This stays null unless setCbtesAsoc is called, and a default Gson then leaves the key out.
     * The same holds for Tributos and Iva.
     */
    @SerializedName(value = "CbtesAsoc")
    @Expose
    private CbtesAsoc cbtesAsoc;

    @SerializedName(value = "Concepto")
    @Expose
    private String Concepto;

    @SerializedName(value = "CbteDesde")
    @Expose
    private String CbteDesde;

    @SerializedName(value = "CbteFch")
    @Expose
    private String CbteFch;

    @SerializedName(value = "DocNro")
    @Expose
    private String docNro;

    @SerializedName(value = "CbteHasta")
    @Expose
    private String CbteHasta;

    @SerializedName(value = "MonCotiz")
    @Expose
    private String MonCotiz;

    @SerializedName(value = "DocTipo")
    @Expose
    private String DocTipo;

    @SerializedName(value = "ImpTrib")
    @Expose
    private String ImpTrib;

    @SerializedName(value = "ImpNeto")
    @Expose
    private String ImpNeto;

    @SerializedName(value = "ImpTotConc")
    @Expose
    private String ImpTotConc;

    @SerializedName(value = "MonId")
    @Expose
    private String monId;

    @SerializedName(value = "ImpIVA")
    @Expose
    private String impIVA;

    @SerializedName(value = "ImpOpEx")
    @Expose
    private String ImpOpEx;

    @SerializedName(value = "Iva")
    @Expose
    private Iva Iva;

    @SerializedName(value = "ImpTotal")
    @Expose
    private String impTotal;

    public String getCbteDesde() {
        return CbteDesde;
    }

    public String getCbteFch() {
        return CbteFch;
    }

    public String getCbteHasta() {
        return CbteHasta;
    }

    public CbtesAsoc getCbtesAsoc() {
        return cbtesAsoc;
    }

    public String getConcepto() {
        return Concepto;
    }

    public String getDocNro() {
        return docNro;
    }

    public String getDocTipo() {
        return DocTipo;
    }

    public String getImpIVA() {
        return impIVA;
    }

    public String getImpNeto() {
        return ImpNeto;
    }

    public String getImpOpEx() {
        return ImpOpEx;
    }

    public String getImpTotConc() {
        return ImpTotConc;
    }

    public String getImpTotal() {
        return impTotal;
    }

    public String getImpTrib() {
        return ImpTrib;
    }

    public Iva getIva() {
        return Iva;
    }

    public String getMonCotiz() {
        return MonCotiz;
    }

    public String getMonId() {
        return monId;
    }

    public Tributos getTributos() {
        return Tributos;
    }

    public void setCbteDesde(String CbteDesde) {
        this.CbteDesde = CbteDesde;
    }

    public void setCbteFch(String CbteFch) {
        this.CbteFch = CbteFch;
    }

    public void setCbteHasta(String CbteHasta) {
        this.CbteHasta = CbteHasta;
    }

    /**
     * The parameter is named like the type, but it is stored in the lower-case field cbtesAsoc.
     */
    public void setCbtesAsoc(CbtesAsoc CbtesAsoc) {
        this.cbtesAsoc = CbtesAsoc;
    }

    public void setConcepto(String Concepto) {
        this.Concepto = Concepto;
    }

    public void setDocNro(String docNro) {
        this.docNro = docNro;
    }

    public void setDocTipo(String DocTipo) {
        this.DocTipo = DocTipo;
    }

    public void setImpIVA(String impIVA) {
        this.impIVA = impIVA;
    }

    public void setImpNeto(String ImpNeto) {
        this.ImpNeto = ImpNeto;
    }

    public void setImpOpEx(String ImpOpEx) {
        this.ImpOpEx = ImpOpEx;
    }

    public void setImpTotConc(String ImpTotConc) {
        this.ImpTotConc = ImpTotConc;
    }

    /**
     * The parameter is capitalized while the field is not, and the JSON key stays "ImpTotal".
     */
    public void setImpTotal(String ImpTotal) {
        this.impTotal = ImpTotal;
    }

    public void setImpTrib(String ImpTrib) {
        this.ImpTrib = ImpTrib;
    }

    public void setIva(Iva Iva) {
        this.Iva = Iva;
    }

    public void setMonCotiz(String MonCotiz) {
        this.MonCotiz = MonCotiz;
    }

    public void setMonId(String monId) {
        this.monId = monId;
    }

    public void setTributos(Tributos Tributos) {
        this.Tributos = Tributos;
    }

    @Override
    public String toString() {
        // The labels use lower-camel names that differ from the JSON keys. The nested groups print
        // through their own toString, where arrays show only as references.
        return "ClassPojo [docTipo = " + DocTipo + ", docNro = " + docNro + ", impNeto = " + ImpNeto + ", monCotiz = " + MonCotiz + ", tributos = " + Tributos + ", impIVA = " + impIVA + ", cbteDesde = " + CbteDesde + ", cbteFch = " + CbteFch + ", cbtesAsoc = " + cbtesAsoc + ", iva = " + Iva + ", monId = " + monId + ", impTotal = " + impTotal + ", impOpEx = " + ImpOpEx + ", impTrib = " + ImpTrib + ", cbteHasta = " + CbteHasta + ", concepto = " + Concepto + ", impTotConc = " + ImpTotConc + "]";
    }
}
