/*
 * Holds the ids idGroupProduct, idCliente and idFuenteVolumen together with the realMes and
 * realDia figures. ActiveAndroid keeps each property as a column of its own table, and Gson maps
 * the properties to the JSON keys given in their annotations.
 */
package com.fenmelor.pic.model.cmqaxum2.garnetor

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Table(name = "GroupProductSource")
data class GroupProductSource(
    @Column
    @Expose
    @SerializedName("idGroupProduct")
    val idGroupProduct: Long,
    @Column
    @Expose
    @SerializedName("idCliente")
    val idCliente:Long,
    @Column
    @Expose
    @SerializedName("idFuenteVolumen")
    val idFuenteVolumen:Long,
    @Column
    @Expose
    @SerializedName("realMes")
    val realMes:Double,
    @Column
    @Expose
    @SerializedName("realDia")
    val realDia:Double
):Model(), Serializable {
    /**
     * Gives every property a zero value so the class can be built without arguments, as
     * ActiveAndroid requires when it loads rows.
     */
    constructor() : this(0, 0, 0, 0.0, 0.0)
}
