/*
 * Same shape as the PDV cobertura states: Idle until CoberturasPdvCaptured records the itemsNoSell
 * and itemsSell lists at that moment.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter

sealed class CoberturasPdvSnapshotState {
    object Idle : CoberturasPdvSnapshotState()

    data class CoberturasPdvCaptured(
        val itemsNoSell: List<CoberturaDetailItemAdapter>,
        val itemsSell: List<CoberturaDetailItemAdapter>
    ) : CoberturasPdvSnapshotState()
}
