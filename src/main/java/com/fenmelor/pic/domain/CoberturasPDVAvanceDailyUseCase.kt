/*
 * Builds, for one coverage, the list of clients scheduled under its idIP who are not already
 * covered and have no qualifying schedule record for a group product, then publishes that list
 * into the holder. execute resets the holder to Idle and continues only for a
 * CoberturaDetailScope, launching work on that scope's coroutine scope and dispatcher.
 * getCoberturaPDVsMissingSellItems filters the repository rows and groups group-product names per
 * client in a map. It then turns each map entry into an adapter via clientRepository, and the
 * result is emitted with coveredClients as CoberturasPdvLoaded.
 */
package com.fenmelor.pic.domain

import app.repositories.ClientRepository
import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import com.fenmelor.pic.util.TimeDifference
import app.milavio.GroupProductIpClienteRepository
import app.milavio.GroupProductRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.state.CoberturaDetailState
import app.state.CoberturasPdvState
import app.state.ResultHolder

class CoberturasPDVAvanceDailyUseCase(
    private val groupProductRepository: GroupProductRepository,
    private val groupProductIPClienteRepository: GroupProductIpClienteRepository,
    private val clientRepository: ClientRepository,
    private val groupProductCoberturaRepository: GroupProductCoberturaRepository
) : ResultHolder<CoberturaDetailState, CoberturasPdvState>() {

    override fun execute(parameters: CoberturaDetailState) {
        // Every call resets the holder first, so observers never keep a previous result; any other
        // parameter type leaves the holder at Idle.
        holder.value = CoberturasPdvState.Idle
        if (parameters is CoberturaDetailState.CoberturaDetailScope) {
            getCoberturaPDVs(parameters)
        }
    }

    private fun getCoberturaPDVs(
        coberturaDetailState: CoberturaDetailState.CoberturaDetailScope
    ) {
        // The holder is set only after the repository lookups finish inside this context, so
        // Loaded arrives asynchronously, after execute has returned.
        coberturaDetailState.coroutineScope.launch {
            withContext(coberturaDetailState.dispatcher) {
                val list = getCoberturaPDVsMissingSellItems(
                    coberturaDetailState.cobertura,
                    coberturaDetailState.coveredClients,
                )
                holder.value = (
                    CoberturasPdvState.CoberturasPdvLoaded(
                        list,
                        coberturaDetailState.coveredClients
                    )
                )
            }
        }

    }

    /**
     * Null ids or an empty or null row list give false; otherwise the first row whose computed
     * difference meets the threshold returns true.
     */
    suspend fun checkIfGroupProductHasBeenSoldToClient(
        idClient: Long?,
        idGroupProduct: Long?
    ): Boolean {
        if (idClient == null || idGroupProduct == null)
            return false
        val list = groupProductCoberturaRepository.getListScheduleBetween(
            idClient,
            idGroupProduct
        )
        if (list.isNullOrEmpty())
            return false

        for (element in list) {
            val diff = TimeDifference("", element.pack, 0, element.unidades).compute()
            // Either field alone is enough: 0 hours and 6 minutes returns true, while 0 hours and
            // 5 minutes moves on to the next row.
            if (diff.hours >= 1 || diff.minutes >= 6) {
                return true
            }
        }
        return false
    }
    private suspend fun getCoberturaPDVsMissingSellItems(
        cobertura: GroupProductCobertura,
        coveredClients: List<CoberturaDetailItemAdapter>
    ): List<CoberturaDetailItemAdapter> {
        val client2GroupProductIpMap = HashMap<Long, ArrayList<String>>()
        val coberturaDetailItemList = ArrayList<CoberturaDetailItemAdapter>()

        // Covered client codes are compared as strings against idCliente.toString(), so client 42
        // is skipped only if some covered item has clientCode "42".
        val ids = ArrayList<String>()
        for (item in coveredClients) {
            ids.add(item.clientCode)
        }
        val list =
            groupProductIPClienteRepository.getByIdAndFlag(cobertura.idIP, false)

        // Only rows with scheduleDay true whose client is not yet covered are checked.
        for (clientIp in list.filter { it?.scheduleDay == true }
            .filter { !ids.contains(it?.idCliente.toString()) }) {
            if (!checkIfGroupProductHasBeenSoldToClient(
                    clientIp?.idCliente,
                    clientIp?.idGroupProduct
                ) && clientIp != null
            ) {
                // The first qualifying row for a client creates its list and later rows append to
                // it, so three unsold group products give one entry with three names. A group
                // product missing from the repository adds no name, but the client still gets an
                // entry.
                if (client2GroupProductIpMap.containsKey(clientIp.idCliente)) {
                    val groupProducts = client2GroupProductIpMap[clientIp.idCliente] ?: ArrayList()
                    groupProductRepository.getById(clientIp.idGroupProduct)?.let {
                        groupProducts.add(it.name)
                    }
                } else {
                    val groupProducts = ArrayList<String>()
                    groupProductRepository.getById(clientIp.idGroupProduct)?.let {
                        groupProducts.add(it.name)
                    }
                    client2GroupProductIpMap[clientIp.idCliente] = groupProducts
                }
            }
        }
        // Clients that clientRepository cannot find are dropped, and output order follows HashMap
        // iteration rather than repository order.
        for (clientGroupProductIp in client2GroupProductIpMap) {
            clientRepository.getById(clientGroupProductIp.key.toString())?.let { client ->
                coberturaDetailItemList.add(
                    CoberturaDetailItemAdapter(
                        client.id.toLong(),
                        client.nombre,
                        client.codigo,
                        client.direccion,
                        1,
                        clientGroupProductIp.value
                    )
                )
            }
        }
        return coberturaDetailItemList
    }

    companion object
}
