/*
 * Describes an article linked to a group product through idGroupProduct. Gson parses it from JSON,
 * and ActiveAndroid stores it in the GroupProductArticulo table.
 */
package com.fenmelor.pic.model.cmqaxum2.garnetor

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property here is a var, so it can change after parsing. Its own id is a String that
 * defaults to empty rather than a Long, and logourl keeps its lowercase JSON key.
 */
@Table(name = "GroupProductArticulo")
data class GroupProductArticulo(
        @Column
        @Expose
        @SerializedName(value = "idGroupProductArticulo")
        var idGroupProductArticulo: String = "",
        @Column
        @Expose
        @SerializedName(value = "idGroupProduct")
        var idGroupProduct: Long = 0L,
        @Column
        @Expose
        @SerializedName(value = "name")
        var name: String? = null,

        @Column
        @Expose
        @SerializedName(value = "description")
        var description: String? = null,

        @Column
        @Expose
        @SerializedName(value = "logourl")
        var logourl: String? = null

) : Model(), Serializable
