/*
 * Loads coverage detail for one product group through a use case and exposes the results as
 * LiveData. The two item lists hold adapter rows for display and filtering.
 */
package app.coberturas

import androidx.lifecycle.LiveData
import app.base.CoroutineViewModel
import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter
import com.fenmelor.pic.domain.CoberturasPDVGarneTorUseCase
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import kotlinx.coroutines.Dispatchers
import app.state.CoberturaFetchState
import app.state.CoberturasPdvSnapshotState

class CoberturasDetailViewModel(val coberturasPDVGarneTorUseCase: CoberturasPDVGarneTorUseCase) :
    CoroutineViewModel() {

    val resultState: LiveData<CoberturasPdvSnapshotState> = coberturasPDVGarneTorUseCase.getLiveData()

    var items: MutableList<CoberturaDetailItemAdapter> = ArrayList()
    var filteredItems: MutableList<CoberturaDetailItemAdapter> = ArrayList()

    fun submitGroup(groupProductCobertura: GroupProductCobertura) {
        // Runs the fetch in the view model scope on Dispatchers.IO, so it stays off the main
        // thread and is cancelled in onCleared. Results arrive through resultState, not as a
        // return value.
        coberturasPDVGarneTorUseCase.execute(
            CoberturaFetchState.CoberturaFetch(
                scope,
                Dispatchers.IO,
                groupProductCobertura
            )
        )
    }
}
