/*
 * Bundles a coroutine scope and its dispatcher with one GroupProductCobertura and that cobertura's
 * covered client items, so work for it can be launched together.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

sealed class CoberturaDetailState {

    /**
     * A plain class, not a data class, so two instances are equal only when they are the same
     * object.
     */
    class CoberturaDetailScope(
        val coroutineScope: CoroutineScope,
        val dispatcher: CoroutineDispatcher,
        val cobertura: GroupProductCobertura,
        val coveredClients: List<CoberturaDetailItemAdapter>
    ) : CoberturaDetailState()

}
