/*
 * Saves a list of daily volume targets and reports whether every update succeeded. execute handles
 * only VolumenScope, and saveVolumen(params) sets Idle and then runs the suspend overload in the
 * given scope and dispatcher.
 */
package com.fenmelor.pic.domain

import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductVolumenAdapter
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository
import app.state.ResultHolder
import app.state.SaveVolumenState
import app.state.VolumenState
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import resource.Resource

open class SaveVolumenUseCase(
    val groupProductVolumenRepository: GroupProductVolumenRepository
) : ResultHolder<VolumenState, Resource<SaveVolumenState?>>() {
    override fun execute(parameters: VolumenState) {
        if (parameters is VolumenState.VolumenScope) {
            saveVolumen(parameters)
        }
    }
    fun saveVolumen(params: VolumenState.VolumenScope) {
        holder.value = Resource(SaveVolumenState.Idle)
        params.coroutineScope.launch {
            withContext(params.dispatcher) {
                saveVolumen(params.listObjetivos)
            }
        }
    }
    suspend fun saveVolumen(dailyObjetive: List<GroupProductVolumenAdapter>) {
        var saveOk = true
        // There is no early exit, so every item is updated even after a failure. A single false
        // result makes the outcome false, and an empty list reports true.
        dailyObjetive.forEach { objetivo ->
            if (!groupProductVolumenRepository.updateVolumen(objetivo.groupProductVolumen)) {
                saveOk = false
            }
        }
        holder.value = Resource(SaveVolumenState.VolumenSaved(saveOk))
    }

    companion object
}
