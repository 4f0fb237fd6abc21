/*
 * Gson DTO for a combo: its code, the scopes it applies to and its components.
 */
package com.fenmelor.pic.model.dto;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class ComboDto {

    @Expose
    public String CodigoCombo;
    /**
     * Null rather than empty when the key is absent from the JSON.
     */
    @Expose
    public List<ComboAlcanceDto> Alcances;
    @Expose
    public List<ComboComponenteDto> Componentes;
}
