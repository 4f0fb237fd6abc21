/*
 * Holds a source id with a long and a short description, stored as an ActiveAndroid table row and
 * mapped to JSON by Gson.
 */
package com.fenmelor.pic.model.cmqaxum2.garnetor

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Table(name = "GroupProductSourceEntity")
data class GroupProductSourceEntity(
    @Column
    @Expose
    @SerializedName("idFuente")
    val idSource: Long,
    @Column
    @Expose
    @SerializedName("description")
    val description: String,
    @Column
    @Expose
    @SerializedName("shortDescripcion")
    val shortDescripcion: String
) : Model(), Serializable {
    /**
     * Builds an instance with id 0 and empty texts. The JSON key for idSource is idFuente, not the
     * property name.
     */
    constructor() : this(0, "", "")
}
