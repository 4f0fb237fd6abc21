/*
 * Loads every cobertura from its repository on a caller-supplied coroutine scope and dispatcher,
 * and publishes the result through the inherited holder. `execute` resets the state to Idle, and
 * only a ScopeDispatch parameter starts loading. `getList` resolves each cobertura's group product
 * ids into subgroup adapters, computes its status, and wraps both in one adapter per cobertura.
 */
package com.fenmelor.pic.domain

import app.coverage2.CoverageStatusCalculator
import app.milavio.GroupProductRepository
import app.state.AvanceCoberturasMonthlyState
import app.state.ResultHolder
import app.state.ScopeState
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaSubgroupAdapter
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AvanceCoberturasMonthlyUseCase(
    private val groupProductRepository: GroupProductRepository,
    private val groupProductCoberturaRepository: GroupProductCoberturaRepository,
) : ResultHolder<ScopeState, AvanceCoberturasMonthlyState>() {

    override fun execute(parameters: ScopeState) {
        // Idle is set before the type check, so even a non-dispatch parameter clears the previous
        // result.
        holder.value = AvanceCoberturasMonthlyState.Idle
        when (parameters) {
            is ScopeState.ScopeDispatch -> getCoberturas(parameters)
            else -> return
        }
    }

    private suspend fun getCoberturaItems() {
        val response = groupProductCoberturaRepository.getAllCoberturas()?.map { it?.copy() }
        // A null response reaches getList as null and is published as an empty CoberturasLoaded
        // list.
        holder.value = AvanceCoberturasMonthlyState.CoberturasLoaded(getList(response))
    }

    private fun getCoberturas(scopeDispatch: ScopeState.ScopeDispatch) {
        scopeDispatch.coroutineScope.launch {
            // The repository calls and the holder update both run on the given dispatcher, not on
            // the launching scope's context.
            withContext(scopeDispatch.dispatcher) {
                getCoberturaItems()
            }
        }
    }

    private suspend fun getList(
        coberturas: List<GroupProductCobertura?>?,
    ): List<GroupProductCoberturaAdapter> {
        val list: MutableList<GroupProductCoberturaAdapter> = mutableListOf()
        // Null entries are dropped, and the remaining coberturas keep their order.
        coberturas?.forEach { box ->
            box?.let {
                val groupProductCoberturaSubgroupAdapters: MutableList<GroupProductCoberturaSubgroupAdapter> =
                    mutableListOf()

                // Ids with no matching group product are skipped. For example, ids [1, 2, 3] where
                // 2 is missing give two subgroups.
                box.groupProductsId.forEach { id ->
                    val groupProduct = groupProductRepository.getById(id)
                    groupProduct?.let {
                        val dailySku = GroupProductCoberturaSubgroupAdapter(it, mutableListOf())
                        groupProductCoberturaSubgroupAdapters.add(dailySku)
                    }
                }
                // The status is written onto the cobertura before it is wrapped, so the adapter
                // holds the computed status.
                box.status = CoverageStatusCalculator.calculateStatus(box)
                list.add(GroupProductCoberturaAdapter(box, groupProductCoberturaSubgroupAdapters))
            }
        }
        return list
    }

    companion object
}
