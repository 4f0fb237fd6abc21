/*
 * Uploads the stored survey answers in the background and reports the outcome through the
 * inherited holder. execute starts the upload only for a LoadScope state; startSurveySend posts
 * Idle and then launches on the given scope and dispatcher.
 */
package com.fenmelor.pic.domain

import com.fenmelor.pic.services.SyncTasks
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.repositories.AnswerRepository
import app.repositories.SurveyRepository
import resource.Resource
import app.state.LoadScopeState
import app.state.ResultHolder
import app.state.SurveySendState

open class RateMyAppSurveyUseCase(
    surveyRepository: SurveyRepository,
    answerRepository: AnswerRepository
) : ResultHolder<LoadScopeState, Resource<SurveySendState>>() {

    /**
     * Any other state returns at once and leaves the holder unchanged.
     */
    override fun execute(parameters: LoadScopeState) {
        when (parameters) {
            is LoadScopeState.LoadScope -> startSurveySend(parameters)
            else -> Unit
        }
    }

    fun startSurveySend(activeScope: LoadScopeState.LoadScope) {
        // Idle is posted before launching, so observers see it before the upload's result arrives.
        holder.value = Resource(SurveySendState.Idle)
        activeScope.coroutineScope.launch {
            withContext(activeScope.dispatcher) { sendSurvey() }
        }
    }

    private suspend fun sendSurvey() {
        try {
            val result = SyncTasks.uploadAnswers()
            holder.value = Resource(SurveySendState.SurveySent(result.ok, result.message))
        } catch (ex: Exception) {
            holder.value = Resource(SurveySendState.SurveyError(ex.message))
        }
    }
}
