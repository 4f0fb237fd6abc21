/*
 * Gathers monthly progress and target figures for products, coverage and client visits from three
 * repositories. It wraps them, together with the stored last-update value, in an
 * AvanceGeneralAdapter and publishes the result through the inherited holder. execute first resets
 * the holder to AvanceEmpty. It then starts the load in a coroutine only when the given state is
 * RepositoryRunning, so any other state leaves the holder empty.
 */
package com.fenmelor.pic.domain

import app.milavio.AvanceClientMonthlyRepository
import app.db.LastUpdateStore
import app.state.AvanceState
import app.state.RepositoryState
import app.state.ResultHolder
import com.fenmelor.pic.cmqaxum2.avance.adapter.AvanceGeneralAdapter
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.ceil

class GetAvanceGeneralMonthlyUseCase(
    val groupProductVolumenRepository: GroupProductVolumenRepository,
    val groupProductCoberturaRepository: GroupProductCoberturaRepository,
    val avanceClientsRepository: AvanceClientMonthlyRepository,
    val sharedPreferencesHelper: LastUpdateStore
) : ResultHolder<RepositoryState, AvanceState>() {
    override fun execute(parameters: RepositoryState) {
        holder.value = AvanceState.AvanceEmpty
        if(parameters is RepositoryState.RepositoryRunning)
            launchAvanceGeneral(parameters)
    }

    suspend fun getAvanceGeneral(){
        val mProductProgress = groupProductVolumenRepository.getAvanceMonthlyProgress()
        val mProductTarget = groupProductVolumenRepository.getAvanceMonthlyTarget()
        val mCoberturaProgress = groupProductCoberturaRepository.countSentCoberturas()
        val mCoberturaTarget = groupProductCoberturaRepository.countCoberturaSchedules()
        val mClientProgress = avanceClientsRepository.getMonthly()?.progress
        val mClientTarget = avanceClientsRepository.getMonthly()?.target
        val mClientsProgress = avanceClientsRepository.getMonthly()
        val efvProg = mClientsProgress?.eficVisitsValid ?: 0
        // When efVisits is zero or below, this falls back to 0 instead of dividing; otherwise the
        // ratio is rounded up, e.g. 7 valid over 2 gives ceil(3.5) = 4.
        val eftarg = if(mClientsProgress!= null && mClientsProgress.efVisits >0)
            ceil(mClientsProgress.eficVisitsValid.toDouble()/mClientsProgress.efVisits).toInt() else 0

        val model = AvanceGeneralAdapter(mProductProgress, mProductTarget, mCoberturaProgress, mCoberturaTarget, efvProg,
            eftarg, sharedPreferencesHelper.getLastUpdate())
        // This is set from inside the dispatcher context chosen by launchAvanceGeneral.
        holder.value = AvanceState.AvanceLoaded(model)
    }

    fun launchAvanceGeneral(parameters: RepositoryState.RepositoryRunning) {
        // The coroutine's lifetime follows the caller's scope, while the repository reads run on
        // the supplied dispatcher.
        parameters.scope.launch {
            withContext(parameters.dispatcher){
                getAvanceGeneral()
            }

        }
    }
}
