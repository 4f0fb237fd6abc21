/*
 * Holds one group cobertura and its subgroup rows as the top level of a Serializable three-level
 * tree.
 */
package com.fenmelor.pic.cmqaxum2.garnetor.adapter

import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import java.io.Serializable

data class GroupProductCoberturaAdapter(
    val groupProductCobertura: GroupProductCobertura,
    val subgroups: List<GroupProductCoberturaSubgroupAdapter>
) : Serializable
