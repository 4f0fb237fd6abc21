/*
 * Wraps one client row and its display fields; selected and status are mutable and also count in
 * equals.
 */
package com.fenmelor.pic.cmqaxum2.garnetor.adapter

import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductIPCliente
import java.io.Serializable

data class GroupProductIPClienteAdapter(
    val clientName: String,
    val clientCode: String,
    val address: String,
    val item: GroupProductIPCliente,
    var selected: Boolean = false,
    var status: Int = 0
) : Serializable
