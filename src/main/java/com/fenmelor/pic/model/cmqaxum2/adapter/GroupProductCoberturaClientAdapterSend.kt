/*
 * Payload that Gson turns into JSON to link a client to a group product and a
 * GroupProductCobertura id.
 */
package com.fenmelor.pic.model.cmqaxum2.adapter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The first id goes out under the JSON key idIP, not its property name. Each id defaults to 0 when
 * unset.
 */
data class GroupProductCoberturaClientAdapterSend(

        @Expose
        @SerializedName("idIP")
        val idGroupProductCobertura: Long = 0,

        @Expose
        @SerializedName("idGroupProduct")
        val idGroupProduct: Long = 0,

        @Expose
        @SerializedName("idCliente")
        val idCliente: Long = 0
) : Serializable
