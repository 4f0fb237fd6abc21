/*
 * Maps a group-product record keyed by idIP to an ActiveAndroid table and to Gson JSON, holding
 * monthly and daily targets, real values, variable pay figures and a few local-only flags.
 */
package com.fenmelor.pic.model.cmqaxum2.garnetor

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Table(name = "GroupProductCobertura")
data class GroupProductCobertura(
    @field:Column @field:Expose @field:SerializedName("idIP") val idIP: Long,
    @field:Column @field:Expose @field:SerializedName("groupProductsId") val groupProductsId: List<Long>,
    @field:Column @field:Expose @field:SerializedName("name") val name: String?,
    @field:Column @field:Expose @field:SerializedName("description") val description: String?,
    @field:Column @field:Expose @field:SerializedName("targetMonthly") val targetMonthly: Double?,
    @field:Column @field:Expose @field:SerializedName("targetDaily") var targetDaily: Double?,
    @field:Column @field:Expose @field:SerializedName("realMonthly") val realMonthly: Double?,
    @field:Column @field:Expose @field:SerializedName("realDaily") var realDaily: Double?,
    @field:Column @field:Expose @field:SerializedName("manual") var manual: Boolean,
    @field:Column @field:Expose @field:SerializedName("esconvivencia") val esconvivencia: Boolean,
    @field:Column @field:Expose @field:SerializedName("remuneracionVariableTarget") val remuneracionVariableTarget: Double?,
    @field:Column @field:Expose @field:SerializedName("remuneracionVariableTendencia") val remuneracionVariableTendencia: Double?,
    @field:Column @field:Expose @field:SerializedName("remuneracionVariableReal") val remuneracionVariableReal: Double?,
    @field:Column @field:Expose @field:SerializedName("logourl") val logourl: String?,
    @field:Column var scheduled: Boolean,
    @field:Column var pendingToSend: Boolean = false,
    var status: Int,
    var targetDailyGeneral: Int?,
    var realDailyGeneral: Int? ) : Model(), Serializable {

    // ActiveAndroid needs this empty constructor to build rows it reads back, before it fills
    // their columns. Every field starts at zero, false, null or an empty list, and logourl starts
    // as an empty string.
    constructor() : this(0, mutableListOf(), null, null, null, null, null, null, false,
        false, null, null, null, "", false, false, 0, null, null)
}
