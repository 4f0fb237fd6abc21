/*
 * Builds the monthly result in the same way. execute sets Empty and, for an Active parameter,
 * launches getAvanceClientsMonthly on that scope, switched to its dispatcher. The repository's
 * monthly figures are then posted to holder as Success. For any other parameter, holder stays
 * Empty.
 */
package com.fenmelor.pic.domain

import app.milavio.AvanceClientMonthlyRepository
import app.state.AvanceClientsMonthlyResult
import app.state.CoroutineScopeStateB
import app.state.ResultHolder
import com.fenmelor.pic.model.cmqaxum2.avance.AvanceClientMonthly
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class AvanceClientsMonthlyUseCase(
    private val avanceClientsRepository: AvanceClientMonthlyRepository
):  ResultHolder<CoroutineScopeStateB, AvanceClientsMonthlyResult>()
{
    override fun execute(parameters: CoroutineScopeStateB) {
        holder.value = AvanceClientsMonthlyResult.Empty
        when (parameters) {
            is CoroutineScopeStateB.Active -> launchAvanceClientsMonthly(parameters)
        }
    }

    suspend fun getAvanceClientsMonthly(){
        // A null from getMonthly() becomes all-zero figures, so Success is posted even when no
        // data exists.
        val avanceMonthly: AvanceClientMonthly = getRepository().getMonthly() ?: AvanceClientMonthly(0, 0, 0, 0, 0, 0, 0.0, 0.0)
        holder.value = AvanceClientsMonthlyResult.Success(
            avanceClients = avanceMonthly
        )

    }

    fun getRepository(): AvanceClientMonthlyRepository =  avanceClientsRepository

    fun launchAvanceClientsMonthly(parameters: CoroutineScopeStateB.Active) {
        parameters.coroutineScope.launch {
            withContext(parameters.dispatcher){ getAvanceClientsMonthly() }
        }
    }

    companion object {

    }
}
