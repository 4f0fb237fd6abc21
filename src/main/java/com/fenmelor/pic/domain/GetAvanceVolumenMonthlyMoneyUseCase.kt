/*
 * Builds the monthly money-progress report as a list of adapter rows and publishes it through the
 * inherited holder. execute resets the holder to the empty state and, only for a Generating
 * report, starts the load on that report's scope and dispatcher. The suspend loader reads the
 * volume list, looks up each entry's group product and its sources, and adds one row per entry
 * whose group exists. The loaded state is published after the loop, even when no rows were built.
 */
package com.fenmelor.pic.domain

import com.fenmelor.pic.cmqaxum2.avancevolumen.adapter.AvanceVolumenAdapter
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository
import app.milavio.GroupProductRepository
import app.milavio.GroupProductSourceEntityRepository
import app.milavio.GroupProductSourceRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.state.AvanceVolumenMoneyState
import app.state.ReportState
import app.state.ResultHolder

open class GetAvanceVolumenMonthlyMoneyUseCase(
    private val groupProductRepository: GroupProductRepository,
    private val groupProductVolumenRepository: GroupProductVolumenRepository,
    groupProductSourceEntityRepository : GroupProductSourceEntityRepository,
    private val groupProductSourceRepository: GroupProductSourceRepository
) : ResultHolder<ReportState, AvanceVolumenMoneyState>() {

    companion object;

    override fun execute(parameters: ReportState) {
        // Reset first, so observers see the empty state before any load; any state other than
        // Generating leaves it empty.
        holder.value = AvanceVolumenMoneyState.AvanceVolumenMoneyEmpty
        if (parameters is ReportState.Generating) {
            getVolumen(parameters)
        }
    }

    fun getVolumen(state: ReportState.Generating) {
        // The load runs asynchronously, so execute returns before the loaded state is set.
        state.scope.launch {
            withContext(state.dispatcher) {
                getVolumenItems()
            }
        }
    }

    suspend fun getVolumenItems() {
        val groupProductsVolumen = groupProductVolumenRepository.getListVolumen()?.map {
            it?.copy()
        }

        val items = mutableListOf<AvanceVolumenAdapter>()

        groupProductsVolumen?.let {groupProducts ->
            groupProducts.forEach {
                if (it == null) return@forEach
                // A volume entry whose group product is not found produces no row.
                val groupProduct = groupProductRepository.getById(it.idGroupProduct) ?: return@forEach
                val fuentes = groupProductSourceRepository.getByGroup(it.idGroupProduct)

                // Sums realMes per source id; for example, two sources with id 3 and realMes 10.0
                // and 5.5 give 3 -> 15.5.
                val mapA: Map<Long?, Double> = fuentes.groupBy { g ->
                    g?.idFuenteVolumen
                }.mapValues {
                    it.value.map {groupProductSource ->
                        groupProductSource!!.realMes
                    }.sum()
                }

                // The per-source totals are computed but not yet shown as sub-items
                mapA.forEach { (_, real) -> real }

                items.add(
                    AvanceVolumenAdapter(
                        name = groupProduct.name,
                        total = it.remuneracionVariableReal,
                        real = it.remuneracionVariableTendencia,
                        tendencia = it.remuneracionVariableTarget,
                        percent = it.mediaReal,
                        percentTendencia = it.mediaNecesaria,
                        sources = mutableListOf()
                    )
                )
            }
        }

        // A null volume list still gives a loaded state, with an empty item list.
        holder.value = AvanceVolumenMoneyState.AvanceVolumenMoneyLoaded(items)
    }
}
