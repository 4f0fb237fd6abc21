package com.fenmelor.pic.model.cmqaxum2.garnetor

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import d9.a_2
import d9.c_2
import java.io.Serializable

/**
 * pendingToSend is stored as a column but lacks the two annotations every other field carries.
 * Equality includes it, so changing the flag changes equals.
 */
@Table(name = "GroupProductVolumen")
data class GroupProductVolumen(
    @Column
    @a_2
    @c_2("idGroupProductVolumen")
    val idGroupProductVolumen: Long,
    @Column
    @a_2
    @c_2("idGroupProduct")
    val idGroupProduct: Long,

    @Column
    @a_2
    @c_2("targetMonthly")
    val targetMonthly: Double,
    @Column
    @a_2
    @c_2("targetDaily")
    var targetDaily: Double?,
    @Column
    @a_2
    @c_2("tendenciaMonthly")
    val tendenciaMonthly: Double,
    @Column
    @a_2
    @c_2("tendenciaDaily")
    val tendenciaDaily: Double,
    @Column
    @a_2
    @c_2("realMonthly")
    val realMonthly: Double,
    @Column
    @a_2
    @c_2("realDaily")
    var realDaily: Double,
    @Column
    @a_2
    @c_2("value7D")
    val value7D: Double,
    @Column
    @a_2
    @c_2("value14D")
    val value14D: Double,

    @Column
    @a_2
    @c_2("mediaReal")
    val mediaReal: Double,
    @Column
    @a_2
    @c_2("mediaNecesaria")
    val mediaNecesaria: Double,

    @Column
    @a_2
    @c_2("remuneracionVariableTarget")
    val remuneracionVariableTarget: Double,
    @Column
    @a_2
    @c_2("remuneracionVariableTendencia")
    val remuneracionVariableTendencia: Double,
    @Column
    @a_2
    @c_2("remuneracionVariableReal")
    val remuneracionVariableReal: Double,

    @Column
    var pendingToSend: Boolean = false
) : Model(), Serializable {
    /**
     * Passes fifteen values, so pendingToSend keeps its default of false; targetDaily starts as
     * 0.0 here, not null, even though it is nullable.
     */
    constructor() : this(0, 0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0)
}
