/*
 * Serializable progress snapshot holding percent, goal, client and sales counts with their totals,
 * and a timestamp.
 */
package com.fenmelor.pic.cmqaxum2.avance.adapter

import java.io.Serializable

class AvanceGeneralAdapter(
    val percent: Double,
    val goal: Double,
    val clientCount: Int,
    val clientTotal: Int,
    val salesCount: Int,
    val salesTotal: Int,
    val timestamp: Long
): Serializable
