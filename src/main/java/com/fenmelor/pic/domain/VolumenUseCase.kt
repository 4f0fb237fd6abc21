/*
 * Loads volume records, fills any missing targetDaily from computeTargetDaily, pairs each record
 * with its product group, and publishes the list through the inherited holder. execute reacts only
 * to the Active state. getVolumen resets the holder to Idle and then runs the loading on the
 * event's coroutine scope, switched to the event's dispatcher. Null records, and records whose
 * group lookup returns null, are left out of the result.
 */
package com.fenmelor.pic.domain

import app.milavio.GroupProductRepository
import app.state.ResultHolder
import app.state.ScopeDispatcherStateD
import app.state.VolumenResultState
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductVolumenAdapter
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductVolumen
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.ceil

open class VolumenUseCase (
    private val groupProductRepository: GroupProductRepository,
    private val groupProductVolumenRepository: GroupProductVolumenRepository
): ResultHolder<ScopeDispatcherStateD, VolumenResultState>() {
    companion object{
    }

    // Largest of the 7/14-day values and the real/needed averages, rounded up
    private fun computeTargetDaily(volumen: GroupProductVolumen): Double {
        val candidates = listOf(
            volumen.value7D,
            volumen.value14D,
            volumen.mediaReal,
            volumen.mediaNecesaria
        )
        // For example, candidates of 3.2, 4.5, 4.1 and 2.0 give a maximum of 4.5, which rounds up
        // to 5.0.
        return candidates
            .maxOrNull()
            ?.let { ceil(it) }
            ?: 0.0
    }
    override fun execute(parameters: ScopeDispatcherStateD) {
        when (parameters) {
            is ScopeDispatcherStateD.Active -> {
                getVolumen(parameters)
            }
        }
    }
    private fun getVolumen(event: ScopeDispatcherStateD.Active){
        // Idle is set synchronously before the launch, so observers see the reset before
        // VolumenLoaded arrives.
        holder.value = VolumenResultState.Idle
        event.coroutineScope.launch {
            withContext(event.dispatcher) {
                getVolumenItems()
            }
        }
    }
    private suspend fun getVolumenItems(){
        val listVolumen = groupProductVolumenRepository.getListVolumen()
       val list = listVolumen?.map { volumen -> volumen?.copy() }
        val items = mutableListOf<GroupProductVolumenAdapter>()
        list?.forEach { volumen ->
            if (volumen == null) return@forEach
            // A stored targetDaily is kept as it is; only a null one is replaced by the computed
            // value.
            if (volumen.targetDaily == null) {
                volumen.targetDaily = computeTargetDaily(volumen)
            }
            val productGroup = groupProductRepository.getById(volumen.idGroupProduct)
            productGroup?.let {
                items.add(GroupProductVolumenAdapter(productGroup, volumen))
            }
        }
        // If the repository returns null, an empty VolumenLoaded list is still published.
        holder.value = VolumenResultState.VolumenLoaded(items)
    }
}
