/*
 * Request body that Gson serializes to send one group product volume value.
 */
package com.fenmelor.pic.model.cmqaxum2.adapter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * volumen can be null but defaults to 0.0, so JSON null comes only from an explicit null, which
 * Gson drops by default.
 */
data class GroupProductVolumenAdapterSend(

        @Expose
        @SerializedName(value = "idGroupProductVolumen")
        val idGroupProductVolumen: Long = 0L,

        @Expose
        @SerializedName(value = "volumen")
        val volumen: Double? = 0.0

) : Serializable
