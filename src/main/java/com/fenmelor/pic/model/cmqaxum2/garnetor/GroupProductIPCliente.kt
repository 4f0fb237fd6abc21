/*
 * Links a client to a group product under an idIP record, with flags for monthly and daily
 * coverage, day schedule and day route, stored by ActiveAndroid and read or written as JSON by
 * Gson.
 */
package com.fenmelor.pic.model.cmqaxum2.garnetor

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * In code the first property is idGroupProductCobertura, but its JSON key is idIP, the same key as
 * GroupProductCobertura.idIP, so incoming JSON must use idIP. All four flags default to false when
 * left out.
 */
@Table(name = "GroupProductIPCliente")
data class GroupProductIPCliente(@field:Column @field:Expose @field:SerializedName("idIP") val idGroupProductCobertura: Long,
                                 @field:Column @field:Expose @field:SerializedName("idGroupProduct") val idGroupProduct: Long,
                                 @field:Column @field:Expose @field:SerializedName("idCliente") val idCliente: Long,
                                 @field:Column @field:Expose @field:SerializedName("cubiertoMes") var cubiertoMes: Boolean = false,
                                 @field:Column @field:Expose @field:SerializedName("cubiertoDia") var cubiertoDia: Boolean = false,
                                 @field:Column @field:Expose @field:SerializedName("scheduleDay") var scheduleDay: Boolean = false,
                                 @field:Column @field:Expose @field:SerializedName("rutaDelDia") var rutaDelDia: Boolean = false) : Model(), Serializable {

    /**
     * ActiveAndroid uses this empty constructor to build rows before it fills their columns; all
     * ids start at 0.
     */
    constructor() : this(0, 0, 0, cubiertoMes = false,
        cubiertoDia = false, scheduleDay = false, rutaDelDia = false)
}
