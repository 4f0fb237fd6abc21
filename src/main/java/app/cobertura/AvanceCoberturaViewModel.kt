package app.cobertura

import androidx.lifecycle.LiveData
import app.base.CoroutineViewModel
import app.state.AvanceCoberturasDailyResult
import app.state.AvanceCoberturasMonthlyState
import app.state.PlanificadoGeneralState
import app.state.ScopeState
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.fenmelor.pic.domain.AvanceCoberturasDailyUseCase
import com.fenmelor.pic.domain.AvanceCoberturasMonthlyUseCase
import kotlinx.coroutines.Dispatchers
import java.util.HashMap

/**
 * Coverage lists of the Avance coverage screen, shared by its day and month pages. The daily list
 * is loaded by the daily page with the planned/general counts of the day; the monthly list is
 * loaded when the view model is created.
 */
class AvanceCoberturaViewModel(
    private val dailyUseCase: AvanceCoberturasDailyUseCase,
    private val monthlyUseCase: AvanceCoberturasMonthlyUseCase
) : CoroutineViewModel() {

    private var dailyCoberturas: List<GroupProductCoberturaAdapter> = ArrayList()
    private var monthlyCoberturas: List<GroupProductCoberturaAdapter> = ArrayList()

    init {
        loadMonthly()
    }

    fun loadDaily(planificadoMap: HashMap<Long, Int>, generalMap: HashMap<Long, Int>) {
        dailyUseCase.execute(PlanificadoGeneralState.Active(scope, Dispatchers.IO, planificadoMap, generalMap))
    }

    fun loadMonthly() {
        monthlyUseCase.execute(ScopeState.ScopeDispatch(scope, Dispatchers.IO))
    }

    fun getDailyLiveData(): LiveData<AvanceCoberturasDailyResult> = dailyUseCase.getLiveData()

    fun getMonthlyLiveData(): LiveData<AvanceCoberturasMonthlyState> = monthlyUseCase.getLiveData()

    fun getDailyCoberturas(): List<GroupProductCoberturaAdapter> = dailyCoberturas

    fun setDailyCoberturas(coberturas: List<GroupProductCoberturaAdapter>) {
        dailyCoberturas = coberturas
    }

    fun getMonthlyCoberturas(): List<GroupProductCoberturaAdapter> = monthlyCoberturas

    fun setMonthlyCoberturas(coberturas: List<GroupProductCoberturaAdapter>) {
        monthlyCoberturas = coberturas
    }
}
