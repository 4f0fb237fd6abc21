/*
 * Models two monthly cobertura states: the Idle singleton before results exist, and
 * CoberturasLoaded carrying the list of group product cobertura adapters.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter

sealed class AvanceCoberturasMonthlyState {
    object Idle : AvanceCoberturasMonthlyState()

    data class CoberturasLoaded(
        val coberturas: List<GroupProductCoberturaAdapter>
    ) : AvanceCoberturasMonthlyState()
}
