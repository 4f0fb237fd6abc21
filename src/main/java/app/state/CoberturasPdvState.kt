/*
 * Models PDV coberturas as Idle or CoberturasPdvLoaded, whose two lists keep itemsNoSell apart
 * from itemsSell.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter

sealed class CoberturasPdvState {
    object Idle : CoberturasPdvState()

    data class CoberturasPdvLoaded(
        val itemsNoSell: List<CoberturaDetailItemAdapter>,
        val itemsSell: List<CoberturaDetailItemAdapter>
    ) : CoberturasPdvState()
}
