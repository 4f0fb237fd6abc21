/*
 * Builds two client lists for a coverage group and publishes them together as one state snapshot.
 * execute resets the shared holder to Idle, then getCoberturaPDVs runs both list builders in turn
 * on the fetch's dispatcher inside its coroutine scope and stores the pair as
 * CoberturasPdvCaptured. Each builder reads the client–product links for the group's idIP with one
 * flag value, collects product names per client id, then looks up each client to build a detail
 * item. The true-flag list keeps only clients whose name count matches the group size, while the
 * false-flag list keeps every client that is found.
 */
package com.fenmelor.pic.domain

import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import app.repositories.ClientRepository
import app.milavio.GroupProductIpClienteRepository
import app.milavio.GroupProductRepository
import app.state.CoberturaFetchState
import app.state.CoberturasPdvSnapshotState
import app.state.ResultHolder
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoberturasPDVGarneTorUseCase(
    private val groupProductRepository: GroupProductRepository,
    private val groupProductIPClienteRepository: GroupProductIpClienteRepository,
    private val clientRepository: ClientRepository
) : ResultHolder<CoberturaFetchState, CoberturasPdvSnapshotState>() {

    companion object;

    override fun execute(parameters: CoberturaFetchState) {

        // The holder is reset before dispatch, so observers see Idle until the new result arrives;
        // a parameter type with no branch below leaves it at Idle.
        holder.value = CoberturasPdvSnapshotState.Idle

        when (parameters) {
            is CoberturaFetchState.CoberturaFetch -> getCoberturaPDVs(parameters)
        }
    }

    fun getCoberturaPDVs(fetch: CoberturaFetchState.CoberturaFetch) {

        fetch.coroutineScope.launch {
            withContext(fetch.dispatcher) {
                // The two calls run in sequence, and the holder is written only once, after both
                // return; if either throws, no Captured state is set.
                val result = getCoberturaPDVsWithoutSellItems(cobertura = fetch.cobertura)
                val resultWithSell = getCoberturaPDVsSellItems(fetch.cobertura)
                holder.value = CoberturasPdvSnapshotState.CoberturasPdvCaptured(result, resultWithSell)
            }
        }
    }

    suspend fun getCoberturaPDVsSellItems(cobertura: GroupProductCobertura): List<CoberturaDetailItemAdapter> {
        val result = arrayListOf<CoberturaDetailItemAdapter>()
        val mapClient = hashMapOf<Long, MutableList<String>>()

        val grips = groupProductIPClienteRepository.getByIdAndFlag(cobertura.idIP, true)

        for (grip in grips) {
            grip?.let {
                // The list taken from the map is the stored one, so adding to it updates that
                // client's entry in place; a product id that getById cannot find adds no name.
                if (mapClient.containsKey(it.idCliente)) {
                    val list = mapClient[it.idCliente] ?: arrayListOf()
                    groupProductRepository.getById(it.idGroupProduct)?.let { product -> list.add(product.name) }
                } else {
                    val list = arrayListOf<String>()
                    groupProductRepository.getById(it.idGroupProduct)?.let { product -> list.add(product.name) }
                    mapClient[it.idCliente] = list
                }
            }
        }

        // Only counts are compared: with three ids in groupProductsId, a client whose links gave
        // three names is kept and one with two is dropped. HashMap iteration gives the result no
        // fixed order.
        for (client in mapClient) {
            // Only clients that carry every product of the group
            if (client.value.size == cobertura.groupProductsId.size) {
                // The Long key is turned into a string for the lookup; clients that are not found
                // are skipped, and status is set to 1 for every item.
                clientRepository.getById(client.key.toString())?.let { dbClient ->
                    result.add(
                        CoberturaDetailItemAdapter(
                            id = dbClient.id.toLong(),
                            name = dbClient.nombre,
                            clientCode = dbClient.codigo,
                            address = dbClient.direccion,
                            status = 1,
                            subItems = client.value
                        )
                    )
                }
            }
        }

        return result

    }

    suspend fun getCoberturaPDVsWithoutSellItems(cobertura: GroupProductCobertura): List<CoberturaDetailItemAdapter> {

        val result = arrayListOf<CoberturaDetailItemAdapter>()
        val mapClient = hashMapOf<Long, MutableList<String>>()

        val grips = groupProductIPClienteRepository.getByIdAndFlag(cobertura.idIP, false)

        for (grip in grips) {
            grip?.let {
                if (mapClient.containsKey(it.idCliente)) {
                    val list = mapClient[it.idCliente] ?: arrayListOf()
                    groupProductRepository.getById(it.idGroupProduct)?.let { product -> list.add(product.name) }
                } else {
                    val list = arrayListOf<String>()
                    groupProductRepository.getById(it.idGroupProduct)?.let { product -> list.add(product.name) }
                    mapClient[it.idCliente] = list
                }
            }
        }

        // Here there is no count filter, so every client with a link row is listed, even one whose
        // products all failed to resolve and whose subItems is empty.
        for (client in mapClient) {
            clientRepository.getById(client.key.toString())?.let { dbClient ->
                result.add(
                    CoberturaDetailItemAdapter(
                        id = dbClient.id.toLong(),
                        name = dbClient.nombre,
                        clientCode = dbClient.codigo,
                        address = dbClient.direccion,
                        status = 1,
                        subItems = client.value
                    )
                )
            }
        }

        return result

    }
}
