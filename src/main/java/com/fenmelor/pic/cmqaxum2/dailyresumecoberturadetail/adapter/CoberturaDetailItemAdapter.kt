/*
 * Immutable, serializable record of one entry: id, name, client code, address, status and
 * sub-items.
 */
package com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter

import java.io.Serializable

data class CoberturaDetailItemAdapter(
    val id:Long,
    val name:String,
    val clientCode:String,
    val address:String,
    val status:Int,
    val subItems:List<String>
):Serializable
