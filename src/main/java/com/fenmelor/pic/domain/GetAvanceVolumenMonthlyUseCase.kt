/*
 * Builds the monthly volume progress list shown per product group and publishes it through the
 * inherited holder. Calling execute first sets the holder to Empty, and only an Active state then
 * starts the work in that state's coroutine scope and dispatcher. getVolumenItems walks every
 * volume record, resolves its group, and splits the group's monthly real volume across the known
 * volume source entities as percentages. The holder receives a single Success carrying the
 * finished list only after every record has been processed.
 */
package com.fenmelor.pic.domain

import com.fenmelor.pic.cmqaxum2.avancevolumen.adapter.AvanceVolumenAdapter
import com.fenmelor.pic.cmqaxum2.avancevolumendetail.adapter.AvanceVolumenDetailItem
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductSource
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductSourceEntity
import app.milavio.GroupProductRepository
import app.milavio.GroupProductSourceEntityRepository
import app.milavio.GroupProductSourceRepository
import app.state.AvanceVolumenResult
import app.state.ResultHolder
import app.state.ScopeDispatcherState
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class GetAvanceVolumenMonthlyUseCase(
    private val groupProductRepository: GroupProductRepository,
    private val groupProductVolumenRepository: GroupProductVolumenRepository,
    private val groupProductSourceEntityRepository: GroupProductSourceEntityRepository,
    private val groupProductSourceRepository: GroupProductSourceRepository,
) : ResultHolder<ScopeDispatcherState, AvanceVolumenResult>() {

    companion object;

    /**
     * Observers always see Empty first, so any earlier Success is cleared even when the state is
     * not Active and nothing is loaded.
     */
    override fun execute(parameters: ScopeDispatcherState) {
        holder.value = AvanceVolumenResult.Empty
        when (parameters) {
            is ScopeDispatcherState.Active -> {
                getVolumen(parameters)
            }
            else -> Unit
        }
    }

    /**
     * The launch returns at once, and the result arrives later through the holder once the
     * coroutine finishes.
     */
    fun getVolumen(parameters: ScopeDispatcherState.Active) {
        parameters.coroutineScope.launch {
            withContext(parameters.dispatcher) {
                getVolumenItems()
            }
        }
    }

    /**
     * When getListVolumen returns null, the loop is skipped and Success is still published with an
     * empty list.
     */
    suspend fun getVolumenItems() {
        val resultList: MutableList<AvanceVolumenAdapter> = mutableListOf()

        groupProductVolumenRepository.getListVolumen()?.map { it?.copy() }?.let { volumenList ->
            volumenList.forEach {
                // Null records, and records whose group id has no group product, are skipped and
                // add no row.
                it?.let { groupProductVolumen ->

                    groupProductRepository.getById(groupProductVolumen.idGroupProduct)?.let { device ->
                        // detail items, one per source
                        val listResumenAvanceVolumenDetail: MutableList<AvanceVolumenDetailItem> =
                            mutableListOf()

                        // list all product sources by group
                        val groupProductSource: List<GroupProductSource?> =
                            groupProductSourceRepository.getByGroup(
                                groupProductVolumen.idGroupProduct
                            )

                        // group the sources by their volume source id
                        val sourceEntityMap: Map<Long?, List<GroupProductSource?>> = groupProductSource
                            .groupBy { group -> group?.idFuenteVolumen }

                        // reduce to get the total of every source
                        val productSourceMap: Map<Long?, Double> = sourceEntityMap
                            .mapValues { entry -> entry.value.map { group -> group!!.realMes }.sum() }

                        // sum the total of sources from all entities
                        val totalMap: Double = productSourceMap.values.sum()

                        // get available sources
                        val sourceList: List<GroupProductSourceEntity?>? =
                            groupProductSourceEntityRepository.getAll()

                        // calculates the percentage of each source over the total
                        sourceList?.forEach { entitySource ->
                            if (entitySource == null) return@forEach
                            // totalMap also counts source ids that have no matching entity in
                            // sourceList, so the listed percentages can add up to less than 100.
                            val typeSource = productSourceMap[entitySource.idSource]
                            typeSource?.let {
                                // Example: sources totalling 30 and 10 give totalMap 40, so 75.0f
                                // and 25.0f. A total of 0.0 gives 0%.
                                listResumenAvanceVolumenDetail.add(
                                    AvanceVolumenDetailItem(
                                        entitySource.description,
                                        if (totalMap == 0.0) 0.0f else (it * 100 / totalMap).toFloat()
                                    )
                                )
                            } ?: kotlin.run {
                                // Every entity in sourceList gets a row, so a source this group
                                // has no data for is shown at 0% and the rows stay the same for
                                // every group.
                                listResumenAvanceVolumenDetail.add(
                                    AvanceVolumenDetailItem(
                                        entitySource.description,
                                        0.0f
                                    )
                                )
                            }
                        }

                        // Each row keeps the record's monthly figures and uses the group product's
                        // name as its label.
                        resultList.add(
                            AvanceVolumenAdapter(
                                device.name,
                                groupProductVolumen.realMonthly,
                                groupProductVolumen.tendenciaMonthly,
                                groupProductVolumen.targetMonthly,
                                groupProductVolumen.mediaReal,
                                groupProductVolumen.mediaNecesaria,
                                listResumenAvanceVolumenDetail
                            )
                        )
                    }
                }
            }
        }

        // The holder is set only here, so no partial list is ever published.
        holder.value = AvanceVolumenResult.Success(resultList)
    }
}
