/*
 * Saves a coverage schedule by copying each client's selection from the item list onto that client
 * and saving the client. It then counts the distinct clients that are selected everywhere they
 * appear and stores that count as the coverage's daily target. saveSchedule(params) sets holder to
 * Idle and then runs the suspend overload in the caller's scope on the given dispatcher.
 */
package com.fenmelor.pic.domain

import cobertura.CoberturaDetailAdapter as CoberturaItem
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaSubgroupAdapter
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductIPClienteAdapter
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductIPCliente
import app.milavio.GroupProductIpClienteRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import resource.Resource
import app.state.ResultHolder
import app.state.ResumeCoberturaScopeState
import app.state.SaveScheduleState

open class SaveScheduleUseCase(
    val groupProductIPClienteRepository: GroupProductIpClienteRepository,
    val groupProductCoberturaRepository: GroupProductCoberturaRepository
) : ResultHolder<ResumeCoberturaScopeState, Resource<SaveScheduleState?>>() {

    /**
     * Any other ResumeCoberturaScopeState leaves holder untouched.
     */
    override fun execute(parameters: ResumeCoberturaScopeState) {
        if (parameters is ResumeCoberturaScopeState.ResumeCoberturaScope) {
            saveSchedule(parameters)
        }
    }

    fun saveSchedule(params: ResumeCoberturaScopeState.ResumeCoberturaScope) {
        // Idle is set synchronously, before the launched work can publish ScheduleSaved.
        holder.value = Resource(SaveScheduleState.Idle)
        params.coroutineScope.launch {
            withContext(params.dispatcher) {
                saveSchedule(
                    params.resumeCobertura,
                    params.listItems,
                )
            }
        }
    }

    suspend fun saveSchedule(
        resumeCobertura: GroupProductCoberturaAdapter,
        listItems: List<CoberturaItem>,
    ) {
        // Clients are counted by idCliente, and idClientesIgnored holds those already counted, so
        // a client that sits in two subgroups adds one, not two.
        var numberOfHealthQuestionnaire = 0
        //guardar la elección en el repositorio
        val idClientesIgnored: MutableList<Long> = mutableListOf()
        resumeCobertura.apply {
            subgroups.forEach { subgroup ->
                subgroup.items.forEach { client ->
                    // buscar en listItems el valor para client.item.scheduleDay
                    val scheduleDay = findScheduleDay(listItems, subgroup, client)
                    // actualizar el valor
                    client.item.scheduleDay = scheduleDay
                    // Every client is saved whether or not it is selected, so unselected clients
                    // get scheduleDay false written back.
                    saveCliente(client.item)
                    // revisar los duplicados e incrementar el número de clientes agendados
                    if (scheduleDay == true) {
                        if (!containsClienteId(idClientesIgnored, client.item)) {
                            // A client counts only if no list entry with its clientCode, in any
                            // subgroup, is unselected. For example, code C selected under A but
                            // not under B gets scheduleDay true under A and false under B, and is
                            // not counted.
                            var countSubgroupSizeToFill = true
                            listItems
                                .forEach {
                                    if (it.item?.clientCode == client.clientCode) {
                                        if (it.item?.selected == false) {
                                            countSubgroupSizeToFill = false
                                        }
                                    }
                                }
                            if (countSubgroupSizeToFill) {
                                numberOfHealthQuestionnaire++
                                idClientesIgnored.add(client.item.idCliente)
                            }
                        }
                    }
                }
            }

            // The count becomes targetDaily, so C selected in both A and B gives 1.0. The coverage
            // is also marked scheduled and pending to send.
            this.groupProductCobertura.apply {
                this.scheduled = true
                this.targetDaily = numberOfHealthQuestionnaire.toDouble()
                this.pendingToSend = true
            }
        }
        saveCobertura(resumeCobertura.groupProductCobertura)
        // The coverage is saved only after all clients are saved, and the state published here is
        // always ScheduleSaved(true).
        holder.value = Resource(SaveScheduleState.ScheduleSaved(true))
    }

    fun containsClienteId(
        idClientesIgnored: MutableList<Long>,
        item: GroupProductIPCliente
    ): Boolean {
        // Linear scan over the ids counted so far.
        idClientesIgnored.forEach {
            if (item.idCliente == it) {
                return true
            }
        }
        return false
    }

    fun findScheduleDay(
        listItems: List<CoberturaItem>,
        subgroup: GroupProductCoberturaSubgroupAdapter,
        client: GroupProductIPClienteAdapter
    ): Boolean {
        // The first entry decides when its subgroupName equals the subgroup's product name and its
        // item has the client's code. Entries with a null item are skipped, and no match gives
        // false.
        listItems.forEachIndexed { _, it ->
            if (it.subgroupName == subgroup.groupProduct.name) {
                val item = it.item
                if (item != null && item.clientCode == client.clientCode) {
                    return item.selected
                }
            }
        }
        return false
    }

    /**
     * Both savers return whatever the repository update returns, and saveSchedule does not use it.
     */
    suspend fun saveCobertura(value: GroupProductCobertura) =
        groupProductCoberturaRepository.updateCobertura(cobertura = value)

    suspend fun saveCliente(value: GroupProductIPCliente) =
        groupProductIPClienteRepository.update(cliente = value)

    companion object
}
