/*
 * View model of the cobertura detail screen. It starts its two use cases on its coroutine scope
 * with the IO dispatcher and exposes their LiveData. Results arrive through dailyState and
 * monthlyState rather than as return values of the load calls. Each load packs its inputs into the
 * state object that execute receives.
 */
package app.coberturadetail

import androidx.lifecycle.LiveData
import app.base.CoroutineViewModel
import app.state.CoberturaDetailState
import app.state.CoberturaState
import app.state.CoberturasPdvDetailState
import app.state.CoberturasPdvState
import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter
import com.fenmelor.pic.domain.CoberturasPDVAvanceDailyUseCase
import com.fenmelor.pic.domain.CoberturasPDVAvanceMonthlyUseCase
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import kotlinx.coroutines.Dispatchers

/**
 * Points of sale of one cobertura, without and with sale, for the day page (from the covered
 * clients of the day) and for the month page.
 */
class AvanceCoberturaDetailViewModel(
    private val dailyUseCase: CoberturasPDVAvanceDailyUseCase,
    private val monthlyUseCase: CoberturasPDVAvanceMonthlyUseCase
) : CoroutineViewModel() {

    /**
     * Both LiveData objects are read once at construction and kept in vals, so observers stay
     * attached to the same objects across every later load.
     */
    val dailyState: LiveData<CoberturasPdvState> = dailyUseCase.getLiveData()
    val monthlyState: LiveData<CoberturasPdvDetailState> = monthlyUseCase.getLiveData()

    /**
     * Both lists start empty, and nothing in this class assigns them again, so they are filled
     * only from outside.
     */
    var itemsNoSell: List<CoberturaDetailItemAdapter> = ArrayList()
    var itemsSell: List<CoberturaDetailItemAdapter> = ArrayList()

    /**
     * The covered clients are handed to the use case as given. Only the monthly load works from
     * the cobertura alone.
     */
    fun loadDaily(cobertura: GroupProductCobertura, coveredClients: List<CoberturaDetailItemAdapter>) {
        dailyUseCase.execute(CoberturaDetailState.CoberturaDetailScope(scope, Dispatchers.IO, cobertura, coveredClients))
    }

    fun loadMonthly(cobertura: GroupProductCobertura) {
        monthlyUseCase.execute(CoberturaState.CoberturaScope(scope, Dispatchers.IO, cobertura))
    }
}
