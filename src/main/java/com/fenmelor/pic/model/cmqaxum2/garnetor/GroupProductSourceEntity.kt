package com.fenmelor.pic.model.cmqaxum2.garnetor

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import d9.a_2
import d9.c_2
import java.io.Serializable

@Table(name = "GroupProductSourceEntity")
data class GroupProductSourceEntity(
    @Column
    @a_2
    @c_2("idFuente")
    val idSource: Long,
    @Column
    @a_2
    @c_2("description")
    val description: String,
    @Column
    @a_2
    @c_2("shortDescripcion")
    val shortDescripcion: String
) : Model(), Serializable {
    /**
     * ActiveAndroid needs this no-argument constructor; the empty strings are only starting values
     * replaced by column data on load.
     */
    constructor() : this(0, "", "")
}
