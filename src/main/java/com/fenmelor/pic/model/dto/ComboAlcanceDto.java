package com.fenmelor.pic.model.dto;

import androidx.annotation.Keep;

import d9.a_2;

@Keep
public class ComboAlcanceDto {

    @a_2
    public String Ramo;
    @a_2
    public String Segmento;

}
