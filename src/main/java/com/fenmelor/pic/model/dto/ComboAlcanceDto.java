/*
 * Gson DTO for one scope of a combo: a Ramo and Segmento pair.
 */
package com.fenmelor.pic.model.dto;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ComboAlcanceDto {

    @Expose
    public String Ramo;
    @Expose
    public String Segmento;

}
