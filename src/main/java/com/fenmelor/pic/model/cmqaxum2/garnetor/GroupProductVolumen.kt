/*
 * Holds volume figures for one idGroupProductVolumen linked to an idGroupProduct. These are
 * monthly and daily target, tendencia and real values, value7D and value14D, the two media values
 * and three remuneracionVariable amounts. ActiveAndroid keeps every property as a column. Only
 * targetDaily, realDaily and pendingToSend can change after construction.
 */
package com.fenmelor.pic.model.cmqaxum2.garnetor

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Table(name = "GroupProductVolumen")
data class GroupProductVolumen(
    @Column
    @Expose
    @SerializedName("idGroupProductVolumen")
    val idGroupProductVolumen: Long,
    @Column
    @Expose
    @SerializedName("idGroupProduct")
    val idGroupProduct: Long,

    @Column
    @Expose
    @SerializedName("targetMonthly")
    val targetMonthly: Double,
    @Column
    @Expose
    @SerializedName("targetDaily")
    var targetDaily: Double?,
    @Column
    @Expose
    @SerializedName("tendenciaMonthly")
    val tendenciaMonthly: Double,
    @Column
    @Expose
    @SerializedName("tendenciaDaily")
    val tendenciaDaily: Double,
    @Column
    @Expose
    @SerializedName("realMonthly")
    val realMonthly: Double,
    @Column
    @Expose
    @SerializedName("realDaily")
    var realDaily: Double,
    @Column
    @Expose
    @SerializedName("value7D")
    val value7D: Double,
    @Column
    @Expose
    @SerializedName("value14D")
    val value14D: Double,

    @Column
    @Expose
    @SerializedName("mediaReal")
    val mediaReal: Double,
    @Column
    @Expose
    @SerializedName("mediaNecesaria")
    val mediaNecesaria: Double,

    @Column
    @Expose
    @SerializedName("remuneracionVariableTarget")
    val remuneracionVariableTarget: Double,
    @Column
    @Expose
    @SerializedName("remuneracionVariableTendencia")
    val remuneracionVariableTendencia: Double,
    @Column
    @Expose
    @SerializedName("remuneracionVariableReal")
    val remuneracionVariableReal: Double,

    @Column
    var pendingToSend: Boolean = false
) : Model(), Serializable {
    // Passes zero for the fifteen JSON-backed properties and leaves pendingToSend at its default
    // of false. targetDaily starts at 0.0 here, although it may later hold null.
    constructor() : this(0, 0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0)
}
