/*
 * Declares two outcomes for a daily load: Loading, a shared singleton, and Success, which pairs an
 * AvanceClientMonthly with the pending CoberturaDetailItemAdapter list.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter
import com.fenmelor.pic.model.cmqaxum2.avance.AvanceClientMonthly

sealed class AvanceClientsDailyResult {
    data class Success(val avanceClients: AvanceClientMonthly, val pendingClients: List<CoberturaDetailItemAdapter>) : AvanceClientsDailyResult() {
        override fun toString() = "AvanceClientsDailyResult(avanceClients=$avanceClients, pendingClients=$pendingClients)"
    }

    object Loading : AvanceClientsDailyResult()
}
