/*
 * A Serializable record for one volume entry, so that it can be passed to the detail screen as a
 * navigation argument.
 */
package com.fenmelor.pic.cmqaxum2.avancevolumen.adapter

import com.fenmelor.pic.cmqaxum2.avancevolumendetail.adapter.AvanceVolumenDetailItem
import java.io.Serializable

class AvanceVolumenAdapter(
    val name: String,
    val total: Double,
    val real: Double,
    val tendencia: Double,
    val percent: Double,
    val percentTendencia: Double,
    val sources: List<AvanceVolumenDetailItem>
) : Serializable
