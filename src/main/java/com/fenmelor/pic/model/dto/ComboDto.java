package com.fenmelor.pic.model.dto;

import androidx.annotation.Keep;

import d9.a_2;

import java.util.List;

@Keep
public class ComboDto {

    @a_2
    public String CodigoCombo;
    /**
     * Unlike Articulos, these lists start null, so check before iterating.
     */
    @a_2
    public List<ComboAlcanceDto> Alcances;
    @a_2
    public List<ComboComponenteDto> Componentes;
}
