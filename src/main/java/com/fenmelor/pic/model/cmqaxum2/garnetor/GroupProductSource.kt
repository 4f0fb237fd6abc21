package com.fenmelor.pic.model.cmqaxum2.garnetor

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import d9.a_2
import d9.c_2
import java.io.Serializable

@Table(name = "GroupProductSource")
data class GroupProductSource(
    @Column
    @a_2
    @c_2("idGroupProduct")
    val idGroupProduct: Long,
    @Column
    @a_2
    @c_2("idCliente")
    val idCliente:Long,
    @Column
    @a_2
    @c_2("idFuenteVolumen")
    val idFuenteVolumen:Long,
    @Column
    @a_2
    @c_2("realMes")
    val realMes:Double,
    @Column
    @a_2
    @c_2("realDia")
    val realDia:Double
):Model(), Serializable {
    /**
     * ActiveAndroid needs a no-argument constructor to build rows it loads; these zeros are only
     * starting values before columns are read.
     */
    constructor() : this(0, 0, 0, 0.0, 0.0)
}
