package com.fenmelor.pic.model.dto;

import androidx.annotation.Keep;

import d9.a_2;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ComboComponenteDto {

    @a_2
    public String CodigoComponente;
    @a_2
    public String Nombre;
    @a_2
    public int Cantidad;
    @a_2
    public double Descuento;
    /**
     * Raw list with no element type, initialized empty rather than null.
     */
    @a_2
    public List Articulos = new ArrayList();
}
