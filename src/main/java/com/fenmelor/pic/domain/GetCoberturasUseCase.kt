/*
 * Builds the list of product-group coverages for display and publishes it through the inherited
 * holder. execute first clears the holder to Empty, then, for an Active scope only,
 * getAllCoberturas launches a coroutine on that scope and switches to its dispatcher before
 * loading. getAllCoberturaItems reads every coverage, and getList turns each into an adapter with
 * one subgroup per known product group, each holding the eligible clients for that coverage and
 * group. Each coverage's status is recomputed before its adapter is built, and the finished list
 * is posted as Success.
 */
package com.fenmelor.pic.domain

import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaSubgroupAdapter
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductIPClienteAdapter
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import app.coverage2.CoverageStatusCalculator
import app.milavio.GroupProductIpClienteRepository
import app.milavio.GroupProductRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.repositories.ClientRepository
import app.state.CoberturasAllResult
import app.state.ResultHolder
import app.state.ScopeDispatcherStateC

open class GetCoberturasUseCase(
    private val groupProductRepository: GroupProductRepository,
    private val groupProductCoberturaRepository: GroupProductCoberturaRepository,
    private val groupProductIPClienteRepository: GroupProductIpClienteRepository,
    private val clientRepository: ClientRepository,
) : ResultHolder<ScopeDispatcherStateC, CoberturasAllResult>() {

    companion object;

    /**
     * The holder is reset to Empty on every call, so for any non-Active parameter observers are
     * left with Empty and no load starts.
     */
    override fun execute(parameters: ScopeDispatcherStateC) {
        holder.value = CoberturasAllResult.Empty
        when (parameters) {
            is ScopeDispatcherStateC.Active -> getAllCoberturas(parameters)
        }
    }

    suspend fun getAllCoberturaItems() {
        // Null entries survive this map and are skipped in getList; a null result from the
        // repository reaches getList as null and produces an empty list.
        val allCoberturas = groupProductCoberturaRepository.getAllCoberturas()?.map { it?.copy() }

        // Success is posted even when the list is empty, so an empty result and the reset Empty
        // state stay distinct to observers.
        holder.value = CoberturasAllResult.Success(getList(allCoberturas))

    }
    /**
     * Returns as soon as the coroutine is launched; callers get the result only through the
     * holder.
     */
    fun getAllCoberturas(activeScope: ScopeDispatcherStateC.Active) {
        activeScope.coroutineScope.launch {
            withContext(activeScope.dispatcher) { getAllCoberturaItems() }
        }
    }

    // One adapter per coverage, grouping the uncovered route-of-the-day clients under each product group.
    private suspend fun getList(listadecoberturas: List<GroupProductCobertura?>?): MutableList<GroupProductCoberturaAdapter> {
        val list = mutableListOf<GroupProductCoberturaAdapter>()
        if (listadecoberturas != null) {
            for (cobertura in listadecoberturas) {
                if(cobertura == null){
                    continue
                }
                var subgrupos: MutableList<GroupProductCoberturaSubgroupAdapter> = mutableListOf()
                // A group id that getById cannot resolve is dropped with no subgroup, so a
                // coverage may end up with fewer subgroups than groupProductsId entries.
                for (id in cobertura.groupProductsId) {
                    val grupo = groupProductRepository.getById(id)
                    if (grupo != null) {
                        var marcasAdapters: MutableList<GroupProductIPClienteAdapter> =
                            mutableListOf()
                        // Entries are fetched by this coverage's idIP together with the current
                        // group's id, so each subgroup only lists entries for that pair.
                        val marcas = groupProductIPClienteRepository.getByRange(cobertura.idIP,grupo.idGroupProduct)
                        for (marca in marcas) {
                            // Example: an entry with rutaDelDia true and cubiertoMes false is
                            // kept, while one already covered this month (cubiertoMes true) or not
                            // on today's route is left out.
                            if(marca != null && marca.rutaDelDia && !marca.cubiertoMes) {
                                    val cliente =
                                        clientRepository.getClientById(marca.idCliente.toString())
                                    // Entries whose client id finds no client are silently left
                                    // out.
                                    if (cliente != null) {
                                        marcasAdapters.add(
                                            GroupProductIPClienteAdapter(
                                                clientName = cliente.nombre,
                                                clientCode = cliente.codigo,
                                                address = cliente.direccion,
                                                item = marca,
                                                selected = marca.scheduleDay,
                                            )
                                        )
                                    }
                            }
                        }
                        // A resolved group gets a subgroup even when none of its entries pass the
                        // filter, so items may be empty.
                        subgrupos.add(
                            GroupProductCoberturaSubgroupAdapter(
                                groupProduct = grupo,
                                items = marcasAdapters
                            )
                        )
                    }
                }
                // Status is overwritten here on every load, using only the coverage object itself.
                cobertura.status = CoverageStatusCalculator.calculateStatus(cobertura)
                list.add(
                    GroupProductCoberturaAdapter(
                        groupProductCobertura = cobertura,
                        subgroups = subgrupos,
                    )
                )
            }
        }
        // Coverages with no resolvable groups still appear, with an empty subgroup list.
        return list
    }
}
