/*
 * Models PDV cobertura detail as Idle or loaded, with loaded items split between two lists,
 * itemsNoSell and itemsSell.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter

sealed class CoberturasPdvDetailState {
    object Idle : CoberturasPdvDetailState()

    data class PdvCoberturasLoaded(
        val itemsNoSell: List<CoberturaDetailItemAdapter>,
        val itemsSell: List<CoberturaDetailItemAdapter>
    ) : CoberturasPdvDetailState()
}
