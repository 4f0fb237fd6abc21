/*
 * Builds two lists of client rows for one coverage and publishes them together through the
 * inherited holder. execute resets the holder to Idle and, only for a CoberturaScope, launches
 * work in the caller's scope and dispatcher. Both list builders read coverage-client rows for the
 * coverage's idIP, one with the flag false and one with it true. They group product names by
 * client id, then resolve each client into a CoberturaDetailItemAdapter. The flag-true list also
 * keeps only clients whose name count equals the coverage's number of product groups.
 */
package com.fenmelor.pic.domain

import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import app.repositories.ClientRepository
import app.milavio.GroupProductIpClienteRepository
import app.milavio.GroupProductRepository
import app.state.CoberturaState
import app.state.CoberturasPdvDetailState
import app.state.ResultHolder
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoberturasPDVAvanceMonthlyUseCase(
    private val groupProductRepository: GroupProductRepository,
    private val groupProductIPClienteRepository: GroupProductIpClienteRepository,
    private val clientRepository: ClientRepository
) : ResultHolder<CoberturaState, CoberturasPdvDetailState>() {

    override fun execute(parameters: CoberturaState) {
        // Idle is set for every parameter type, so a non-scope call leaves observers at Idle with
        // no loaded state following.
        holder.value = CoberturasPdvDetailState.Idle

        when (parameters) {
            is CoberturaState.CoberturaScope -> {
                getCoberturaPDVs(parameters)
            }

            else -> {}
        }
    }

    fun getCoberturaPDVs(data: CoberturaState.CoberturaScope) {
        // execute returns at once, and the holder changes later, when the launched coroutine
        // finishes.
        data.coroutineScope.launch {
            withContext(data.dispatcher) {
                // The two queries run one after the other, flag false first, and the loaded state
                // is set only after both return, so an exception in either leaves the holder at
                // Idle.
                val coberturaPDVsWithoutSellItems = getCoberturaPDVsWithoutSellItems(data.cobertura)
                val coberturaPDVsSellItems = getCoberturaPDVsSellItems(data.cobertura)

                holder.value = CoberturasPdvDetailState.PdvCoberturasLoaded(
                    coberturaPDVsWithoutSellItems,
                    coberturaPDVsSellItems
                )
            }
        }
    }

    suspend fun getCoberturaPDVsSellItems(cobertura: GroupProductCobertura): List<CoberturaDetailItemAdapter> {
        val auxCobertura: MutableList<CoberturaDetailItemAdapter> = mutableListOf()
        // Keyed by client id, each value holds product names in row order, and duplicate rows add
        // duplicate names.
        val tmpClients = HashMap<Long, MutableList<String>>()
        val clients = groupProductIPClienteRepository.getByIdAndFlag(cobertura.idIP, true)

        clients.forEach { it ->
            it?.let {
                if (tmpClients.containsKey(it.idCliente)) {
                    // This list is the same object stored in the map, so adding to it updates the
                    // client's entry in place.
                    val auxProducts = tmpClients[it.idCliente] ?: mutableListOf()
                    val product = groupProductRepository.getById(it.idGroupProduct)
                    // A group product not found is skipped, so that client's name list comes out
                    // shorter.
                    product?.let {
                        auxProducts.add(it.name)
                    }
                } else {
                    val auxProducts = mutableListOf<String>()
                    val product = groupProductRepository.getById(it.idGroupProduct)
                    product?.let {
                        auxProducts.add(it.name)
                    }
                    // The entry is stored even when empty, so the client still reaches the
                    // resolution step below.
                    tmpClients[it.idCliente] = auxProducts
                }
            }
        }

        tmpClients.forEach { entry ->
            // Only clients that cover every product group of the coverage
            if (entry.value.size == cobertura.groupProductsId.size) {
                // Example: a coverage with three product group ids keeps a client holding three
                // names and drops one holding two, and clients not found by id are dropped too.
                val cliente = clientRepository.getClientById(entry.key.toString())
                cliente?.let {
                    auxCobertura.add(
                        CoberturaDetailItemAdapter(
                            id = cliente.id.toLong(),
                            name = cliente.nombre,
                            clientCode = cliente.codigo,
                            address = cliente.direccion,
                            status = 1,
                            subItems = entry.value
                        )
                    )
                }
            }
        }

        return auxCobertura
    }

    suspend fun getCoberturaPDVsWithoutSellItems(cobertura: GroupProductCobertura): List<CoberturaDetailItemAdapter> {
        val auxCobertura: MutableList<CoberturaDetailItemAdapter> = mutableListOf()
        val tmpClients = HashMap<Long, MutableList<String>>()
        val clients = groupProductIPClienteRepository.getByIdAndFlag(cobertura.idIP, false)

        clients.forEach { it ->
            it?.let {
                if (tmpClients.containsKey(it.idCliente)) {
                    val auxProducts = tmpClients[it.idCliente] ?: mutableListOf()
                    val product = groupProductRepository.getById(it.idGroupProduct)
                    product?.let {
                        auxProducts.add(it.name)
                    }
                } else {
                    val auxProducts = mutableListOf<String>()
                    val product = groupProductRepository.getById(it.idGroupProduct)
                    product?.let {
                        auxProducts.add(it.name)
                    }
                    tmpClients[it.idCliente] = auxProducts
                }
            }
        }

        // No count filter here, so every grouped client that resolves becomes a row.
        tmpClients.forEach { entry ->
            val cliente = clientRepository.getClientById(entry.key.toString())
            cliente?.let {
                auxCobertura.add(
                    CoberturaDetailItemAdapter(
                        id = cliente.id.toLong(),
                        name = cliente.nombre,
                        clientCode = cliente.codigo,
                        address = cliente.direccion,
                        status = 1,
                        subItems = entry.value
                    )
                )
            }
        }

        return auxCobertura
    }

    companion object
}
