/*
 * Pairs a subgroup name with an optional client; a null item marks a title row.
 */
package cobertura

import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductIPClienteAdapter

data class CoberturaDetailAdapter(
  val subgroupName: String,
  val item: GroupProductIPClienteAdapter? = null
)
