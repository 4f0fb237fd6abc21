/*
 * Connects the Avance volume screen to four use cases, each with its own LiveData. The screen
 * observes the LiveData fields and starts a load with the matching method. That method runs the
 * use case on the view model's scope with Dispatchers.IO. Results arrive through the LiveData, not
 * as return values. The class also keeps the volume and money row lists and the selected GENERAL
 * row, which the screen sets back into it.
 */
package app.volumen

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.base.CoroutineViewModel
import app.state.AvanceVolumenMoneyState
import app.state.AvanceVolumenResult
import app.state.AvanceVolumenState
import app.state.AvanceVolumenState2
import app.state.ReportState
import app.state.ScopeDispatcherState
import app.state.SyncScopeState
import app.state.SyncState
import com.fenmelor.pic.cmqaxum2.avancevolumen.adapter.AvanceVolumenAdapter
import com.fenmelor.pic.domain.AvanceVolumenGeneralDetailMonthlyUseCase
import com.fenmelor.pic.domain.GetAvanceVolumenDailyUseCase
import com.fenmelor.pic.domain.GetAvanceVolumenMonthlyMoneyUseCase
import com.fenmelor.pic.domain.GetAvanceVolumenMonthlyUseCase
import kotlinx.coroutines.Dispatchers

/**
 * Volume progress of the Avance volume screen: the daily rows, the monthly volume and money rows
 * and the monthly "GENERAL" row (the header of the month page).
 */
class AvanceVolumenViewModel(
    private val dailyUseCase: GetAvanceVolumenDailyUseCase,
    private val monthlyUseCase: GetAvanceVolumenMonthlyUseCase,
    private val moneyUseCase: GetAvanceVolumenMonthlyMoneyUseCase,
    private val generalUseCase: AvanceVolumenGeneralDetailMonthlyUseCase
) : CoroutineViewModel() {

    /**
     * Read once at construction, so every observer of a field watches the same object for the view
     * model's lifetime.
     */
    val state: LiveData<AvanceVolumenState2> = dailyUseCase.getLiveData()
    val monthlyResult: LiveData<AvanceVolumenResult> = monthlyUseCase.getLiveData()
    val monthlyMoneyResult: LiveData<AvanceVolumenMoneyState> = moneyUseCase.getLiveData()
    val volumenLiveData: LiveData<AvanceVolumenState> = generalUseCase.getLiveData()

    /**
     * The "GENERAL" row last loaded; null until bindVolumen.
     */
    var adapter: AvanceVolumenAdapter? = null

    /**
     * Both lists start empty and are replaced whole by their setters; nothing in this class fills
     * them.
     */
    private var volumenItems: List<AvanceVolumenAdapter> = ArrayList()
    private var moneyItems: List<AvanceVolumenAdapter> = ArrayList()

    fun getDailyData() {
        // Each use case takes the scope and Dispatchers.IO wrapped in its own state type:
        // SyncState here, then ScopeDispatcherState, ReportState and SyncScopeState in the next
        // three methods.
        dailyUseCase.execute(SyncState.Syncing(scope, Dispatchers.IO))
    }

    fun loadVolumen() {
        monthlyUseCase.execute(ScopeDispatcherState.Active(scope, Dispatchers.IO))
    }

    fun loadMoney() {
        moneyUseCase.execute(ReportState.Generating(scope, Dispatchers.IO))
    }

    fun loadTrend() {
        generalUseCase.execute(SyncScopeState.SyncScope(scope, Dispatchers.IO))
    }

    fun bindVolumen(avanceVolumen: AvanceVolumenAdapter) {
        adapter = avanceVolumen
    }

    /**
     * Lets Kotlin callers pass a lambda: it is wrapped in an Observer and registered through
     * observeState for the owner's lifecycle.
     */
    fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, onChanged: (T?) -> Unit) {
        observeState(owner, liveData, Observer { onChanged(it) })
    }

    fun getVolumenItems(): List<AvanceVolumenAdapter> = volumenItems

    fun setVolumenItems(items: List<AvanceVolumenAdapter>) {
        volumenItems = items
    }

    fun getMoneyItems(): List<AvanceVolumenAdapter> = moneyItems

    fun setMoneyItems(items: List<AvanceVolumenAdapter>) {
        moneyItems = items
    }
}
