package app.clients

import androidx.lifecycle.LiveData
import app.base.CoroutineViewModel
import app.state.AvanceClientsDailyResult
import app.state.AvanceClientsMonthlyResult
import app.state.CoroutineScopeStateB
import app.state.ScopeDispatcherStateB
import com.fenmelor.pic.domain.AvanceClientsDailyUseCase
import com.fenmelor.pic.domain.AvanceClientsMonthlyUseCase
import com.fenmelor.pic.model.cmqaxum2.avance.AvanceClientMonthly
import kotlinx.coroutines.Dispatchers

/**
 * Visits and sales progress of the route clients: today's figures (computed on the device, with
 * the clients still pending) and the month's figures (from the server).
 */
class AvanceClientViewModel(
    private val monthlyUseCase: AvanceClientsMonthlyUseCase,
    private val dailyUseCase: AvanceClientsDailyUseCase
) : CoroutineViewModel() {

    val dailyLiveData: LiveData<AvanceClientsDailyResult> = dailyUseCase.getLiveData()
    val monthlyLiveData: LiveData<AvanceClientsMonthlyResult> = monthlyUseCase.getLiveData()

    /**
     * The figures last shown; null until a result arrives.
     */
    var avanceClient: AvanceClientMonthly? = null

    fun loadDaily() {
        dailyUseCase.execute(ScopeDispatcherStateB.Active(scope, Dispatchers.IO))
    }

    fun loadMonthly() {
        monthlyUseCase.execute(CoroutineScopeStateB.Active(scope, Dispatchers.IO))
    }

    fun updateAvanceClient(avanceClientMonthly: AvanceClientMonthly) {
        avanceClient = avanceClientMonthly
    }
}
