/*
 * Describes a product group. Gson fills it from JSON, and ActiveAndroid persists it in the
 * GroupProduct table.
 */
package com.fenmelor.pic.model.cmqaxum2.garnetor

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The id arrives under the key idGrupoProducto. If the JSON leaves out name, it stays an empty
 * string, while description and urlLogo stay null.
 */
@Table(name = "GroupProduct")
data class GroupProduct(
        @Column
        @Expose
        @SerializedName(value = "idGrupoProducto")
        val idGroupProduct: Long = 0,

        @Column
        @Expose
        @SerializedName(value = "name")
        val name: String = "",
        @Column
        @Expose
        @SerializedName(value = "description")
        val description: String? = null,
        @Column
        @Expose
        @SerializedName(value = "urlLogo")
        val urlLogo: String? = null
) : Model(), Serializable
