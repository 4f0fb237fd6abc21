package com.fenmelor.pic.domain

import app.milavio.GroupProductIpClienteRepository
import app.milavio.GroupProductRepository
import app.coverage2.CoverageStatusCalculator
import app.repositories.ClientRepository
import app.state.AvanceCoberturasDailyResult
import app.state.PlanificadoGeneralState
import app.state.ResultHolder
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaSubgroupAdapter
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

/**
 * Clears the previous result, then, for an active state only, loads pending coverages in the
 * background and posts them as adapters with their subgroups.
 */
open class AvanceCoberturasDailyUseCase(
    private val groupProductRepository: GroupProductRepository,
    private val groupProductCoberturaRepository: GroupProductCoberturaRepository,
    private val groupProductIPClienteRepository: GroupProductIpClienteRepository,
    clientRepository: ClientRepository
) : ResultHolder<PlanificadoGeneralState, AvanceCoberturasDailyResult>() {

    companion object;

    override fun execute(parameters: PlanificadoGeneralState) {
        // Empty is posted before the state check, so any state other than Active ends with Empty
        // as the latest result.
        holder.postValue(AvanceCoberturasDailyResult.Empty)
        when (parameters) {
            is PlanificadoGeneralState.Active -> {
                getCoberturas(parameters)
            }

            else -> {}
        }
    }

    /**
     * If the repository returns null, getList gets null and Success is posted with an empty list.
     */
    private suspend fun getCoberturaItems(
        planificadoMap: HashMap<Long, Int>,
        generalMap: HashMap<Long, Int>
    ) {
        // each item is copied before getList changes it
        val cobertura = groupProductCoberturaRepository.getPendingCoberturas()?.map { it?.copy() }
        val items = getList(cobertura, planificadoMap, generalMap)
        holder.postValue(
            AvanceCoberturasDailyResult.Success(items)
        )
    }

    /**
     * The caller's scope owns the coroutine, so cancelling that scope stops the load; the work
     * itself runs on the state's dispatcher.
     */
    private fun getCoberturas(it: PlanificadoGeneralState.Active) {
        it.coroutineScope.launch {
            withContext(it.dispatcher) {
                getCoberturaItems(it.quantityByIPCoberturaMap_Planificado, it.quantityByIPCoberturaMap_General)
            }
        }
    }

    /**
     * Fills in each non-null coverage in place and wraps it with its subgroups, keeping the input
     * order; null entries produce no adapter.
     */
    suspend fun getList(
        cobertura: List<GroupProductCobertura?>?,
        planificadoMap: HashMap<Long, Int>,
        generalMap: HashMap<Long, Int>
    ): List<GroupProductCoberturaAdapter> {
        val items = mutableListOf<GroupProductCoberturaAdapter>()
        cobertura?.forEach { cobertura1 ->
            if (cobertura1 == null) return@forEach
            // The planned count is stored as a Double, so for planificadoMap {7 to 3} and idIP 7
            // realDaily becomes 3.0; an id missing from the map gives null.
            cobertura1.realDaily = planificadoMap[cobertura1.idIP]?.toDouble()
            cobertura1.realDailyGeneral = generalMap[cobertura1.idIP]
            val groupProductIpClientes = groupProductIPClienteRepository.getByGroup(cobertura1.idIP)
            // The target is the number of client rows for this group, or null when the lookup
            // returns null.
            cobertura1.targetDailyGeneral = groupProductIpClientes?.size
            val subgroups = arrayListOf<GroupProductCoberturaSubgroupAdapter>()
            // Ids with no matching group product are dropped, and each subgroup starts with an
            // empty child list.
            cobertura1.groupProductsId.forEach { groupProductId ->
                groupProductRepository.getById(groupProductId)?.let {
                    subgroups.add(GroupProductCoberturaSubgroupAdapter(it, arrayListOf()))
                }
            }
            // The status is computed after the fields above are set, so the calculator receives
            // the coverage with those values already filled in.
            cobertura1.status = CoverageStatusCalculator.calculateStatus(
                cobertura1
            )
            items.add(
                GroupProductCoberturaAdapter(
                    cobertura1,
                    subgroups
                )
            )
        }
        return items
    }
}
