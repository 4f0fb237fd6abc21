/*
 * Holds a client's monthly target, progress and visit and sale counts. Gson fills it from JSON,
 * and ActiveAndroid's Model stores it as a row of the AvanceClientMonthly table.
 */
package com.fenmelor.pic.model.cmqaxum2.avance

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Several properties differ from their JSON keys: progress reads avance, and each efic count reads
 * a qty key. Every parameter has a zero default, so Kotlin emits a no-arg constructor, and keys
 * missing from the JSON stay 0 or 0.0.
 */
@Table(name = "AvanceClientMonthly")
data class AvanceClientMonthly(

    @Column
    @Expose
    @SerializedName("target")
    val target: Int = 0,
    @Column
    @Expose
    @SerializedName("avance")
    val progress: Int = 0,
    @Column
    @Expose
    @SerializedName("qtyValidVisits")
    val eficVisitsValid: Int = 0,
    @Column
    @Expose
    @SerializedName("qtyInvalidVisits")
    val eficVisitsInvalid: Int = 0,
    @Column
    @Expose
    @SerializedName("qtyVisitsWithSellOnRoute")
    val eficSalesOnRoute: Int = 0,
    @Column
    @Expose
    @SerializedName("qtyClientsWithSellOffRoute")
    val eficSalesNoRoute: Int = 0,
    @Column
    @Expose
    @SerializedName("efVisits")
    val efVisits: Double = 0.0,
    @Column
    @Expose
    @SerializedName("efSell")
    val efSell: Double = 0.0


) : Model(), Serializable
