/*
 * Gson DTO for one combo component: its code, name, quantity, discount and articles.
 */
package com.fenmelor.pic.model.dto;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ComboComponenteDto {

    @Expose
    public String CodigoComponente;
    @Expose
    public String Nombre;
    @Expose
    public int Cantidad;
    @Expose
    public double Descuento;
    /**
     * Raw List, so Gson builds its elements as generic values such as maps, strings or doubles; it
     * stays empty when the JSON has no Articulos.
     */
    @Expose
    public List Articulos = new ArrayList();
}
