/*
 * Backs the rate-my-app survey screen. submit runs the send use case on the view model scope with
 * the IO dispatcher and reports through result, while the other calls read the stored survey, the
 * seller code and the saved answers from SurveyRepository and AppPreferences.
 */
package app.survey2

import androidx.lifecycle.LiveData
import answers.AppPreferences
import app.base.CoroutineViewModel
import app.state.LoadScopeState
import app.state.SurveySendState
import com.fenmelor.pic.domain.RateMyAppSurveyUseCase
import com.fenmelor.pic.model.Answer
import com.fenmelor.pic.util.DateUtil
import kotlinx.coroutines.Dispatchers
import livedata.ResultLiveData
import app.repositories.SurveyRepository
import resource.Resource

class RateMyAppViewModel(
    private val rateMyAppSurveyUseCase: RateMyAppSurveyUseCase,
    private val surveyRepository: SurveyRepository,
    private val cacheCtrl: AppPreferences
) : CoroutineViewModel() {

    @Suppress("UNCHECKED_CAST")
    private var resultLiveData: ResultLiveData<Resource<SurveySendState>> =
        rateMyAppSurveyUseCase.getLiveData() as ResultLiveData<Resource<SurveySendState>>

    val result: LiveData<Resource<SurveySendState>>
        get() = resultLiveData

    var submitted = false
    var surveyor: String = ""

    fun submit() {
        rateMyAppSurveyUseCase(LoadScopeState.LoadScope(scope, Dispatchers.IO))
    }

    /**
     * Empty string when no survey is stored.
     */
    fun getSurveyCode(): String = surveyRepository.getSurvey()?.codigo ?: ""

    fun getSalesCode(): String = cacheCtrl.vendedorActualCodigo

    fun loadAnswers(rateMyAppSurveyCode: String, censista: String): List<Answer> =
        cacheCtrl.getRateMyAppSurveyAnswers(rateMyAppSurveyCode, censista)

    /**
     * Only answers with flagEnviado equal to 1 count as sent; any other value counts as unsent.
     */
    fun countSent(answerList: List<Answer>): Int = answerList.count { it.flagEnviado == 1 }

    /**
     * False when no survey is stored.
     */
    fun isFinished(): Boolean =
        surveyRepository.getSurvey()?.fechaFin?.let { DateUtil.isOnOrBeforeToday(it) } ?: false
}
