/*
 * Exposes daily and monthly progress data from two use cases to the UI and starts their loads.
 * Each load passes the use case this view model's coroutine scope with Dispatchers.IO, wrapped in
 * a different state type per use case. Results come back through the LiveData each use case
 * supplies, which the view model only forwards. Refresh calls just repeat the loads, and the count
 * maps are read straight from the daily use case.
 */
package avance.viewmodel

import androidx.lifecycle.LiveData
import app.base.CoroutineViewModel
import app.state.AvanceGeneralState
import app.state.AvanceState
import app.state.CoroutineState
import app.state.RepositoryState
import com.fenmelor.pic.cmqaxum2.avance.adapter.AvanceGeneralAdapter
import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter
import com.fenmelor.pic.domain.GetAvanceGeneralDailyUseCase
import com.fenmelor.pic.domain.GetAvanceGeneralMonthlyUseCase
import kotlinx.coroutines.Dispatchers
import java.util.HashMap

class AvanceViewModel(
    val monthlyUseCase: GetAvanceGeneralMonthlyUseCase,
    val dailyUseCase: GetAvanceGeneralDailyUseCase
) : CoroutineViewModel() {

    /**
     * Read once at construction; the LiveData getters below return these stored references.
     */
    var monthlyData = monthlyUseCase.getLiveData()

    var dailyData = dailyUseCase.getLiveData()



    fun loadDaily(): Unit {
        dailyUseCase.execute(CoroutineState.Launched(scope, Dispatchers.IO))
    }

    fun loadMonthly(): Unit {
        monthlyUseCase.execute(RepositoryState.RepositoryRunning(scope, Dispatchers.IO))
    }

    fun getDailyDetails(id : Long): List<CoberturaDetailItemAdapter> {
        return dailyUseCase.getCoberturaDetails(id)
    }

    fun bindAdapter(adapter: AvanceGeneralAdapter) {
    }

    fun getDailyLiveData(): LiveData<AvanceGeneralState> = dailyData
    fun getMonthlyLiveData(): LiveData<AvanceState> = monthlyData

    fun getDailyCounts(): HashMap<Long, Int> = dailyUseCase.countsWithoutSchedule

    fun getDailyTotals(): HashMap<Long, Int> = dailyUseCase.countsWithSchedule

    fun refreshDaily() {
        loadDaily()
    }
    fun refreshMonthly() {
        loadMonthly()
    }
    companion object
}
