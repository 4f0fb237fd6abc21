/*
 * Loads pending coverage records and turns them into adapters for display, publishing the outcome
 * through the inherited holder. execute clears the holder to Empty, then, only for an active
 * coroutine scope, launches work on that scope's dispatcher. The work reads pending coverages,
 * builds one adapter per non-null coverage with a subgroup per resolvable group product, and
 * publishes Success. The holder is written twice per active run: Empty first, then Success once
 * loading ends.
 */
package com.fenmelor.pic.domain

import app.repositories.ClientRepository
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaSubgroupAdapter
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductIPClienteAdapter
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository
import com.fenmelor.pic.model.Cliente
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import app.coverage2.CoverageStatusCalculator
import app.milavio.GroupProductIpClienteRepository
import app.milavio.GroupProductRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.state.CoberturasNoManualResult
import app.state.CoroutineScopeState
import app.state.ResultHolder

open class GetCoberturasNoManualUseCase(
    private val groupProductRepository: GroupProductRepository,
    private val groupProductCoberturaRepository: GroupProductCoberturaRepository,
    private val groupProductIPClienteRepository: GroupProductIpClienteRepository,
    private val clientRepository: ClientRepository
) : ResultHolder<CoroutineScopeState, CoberturasNoManualResult>() {

    override fun execute(parameters: CoroutineScopeState) {
        // Reset before the scope check, so an inactive scope leaves observers with Empty rather
        // than the previous result.
        holder.value = CoberturasNoManualResult.Empty

        when (parameters) {
            is CoroutineScopeState.Active -> {
                getCoberturasNoManual(parameters)
            }
            else -> Unit
        }
    }

    private fun getCoberturasNoManual(parameters: CoroutineScopeState.Active) {
        // Runs asynchronously; execute returns before any repository call happens, and the result
        // arrives later through the holder.
        parameters.coroutineScope.launch {
            withContext(parameters.dispatcher) {
                getCoberturaNoManualItems()
            }
        }
    }

    private suspend fun getCoberturaNoManualItems() {
        // A null repository result becomes null here and yields Success with an empty list; null
        // entries stay null after the map and are skipped later.
        val items = groupProductCoberturaRepository.getPendingCoberturas()
            ?.map { coberturas -> coberturas?.copy() }

        holder.value = CoberturasNoManualResult.Success(getList(items))
    }

    /**
     * Builds one adapter per cobertura, with a subgroup per existing group product
     * listing the clients in ruta del dia that are not yet covered this month.
     */
    private suspend fun getList(coberturas: List<GroupProductCobertura?>?): List<GroupProductCoberturaAdapter> {
        // Adapters are appended in repository order; null coverages add nothing.
        val list = mutableListOf<GroupProductCoberturaAdapter>()

        coberturas?.forEach { cobertura ->
            val subgroups: MutableList<GroupProductCoberturaSubgroupAdapter> = mutableListOf()

            cobertura?.groupProductsId?.let { groupProducts ->
                groupProducts.forEach { groupProductId ->
                    var clientList: MutableList<GroupProductIPClienteAdapter>
                    // A missing group product, or one without idGroupProduct, produces no
                    // subgroup; for example ids [1, 2] where 2 is not found give one subgroup.
                    val groupProduct = groupProductRepository.getById(groupProductId)

                    // Without idIP the coverage still gets an adapter, but with no subgroups.
                    cobertura.idIP?.let { idIP ->
                        groupProduct?.idGroupProduct?.let { idGroupProduct ->
                            val clients =
                                groupProductIPClienteRepository.getByRange(idIP, idGroupProduct)

                            // A fresh list per group product keeps clients from leaking between
                            // subgroups.
                            clientList = arrayListOf()
                            clients.forEach { ipCliente ->
                                ipCliente?.let {
                                    // Only clients on today's route and not yet covered this month
                                    // are kept.
                                    if (ipCliente.rutaDelDia && !ipCliente.cubiertoMes) {
                                        val client: Cliente? =
                                            clientRepository.getClienteById(ipCliente.idCliente.toString())
                                        client?.let {
                                            clientList.add(
                                                GroupProductIPClienteAdapter(
                                                    clientName = client.nombre,
                                                    clientCode = client.codigo,
                                                    address = client.direccion,
                                                    item = ipCliente,
                                                    selected = ipCliente.scheduleDay
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                            groupProduct?.let {
                                // The subgroup is added even when no client passed the filter, so
                                // empty subgroups can appear.
                                subgroups.add(
                                    GroupProductCoberturaSubgroupAdapter(
                                        groupProduct,
                                        clientList
                                    )
                                )
                            }
                        }
                    }

                }
            }

            cobertura?.let {
                // The status is recomputed and stored on the instance produced by copy() above,
                // before the adapter takes it.
                cobertura.status = CoverageStatusCalculator.calculateStatus(cobertura)

                list.add(
                    GroupProductCoberturaAdapter(
                        groupProductCobertura = cobertura,
                        subgroups = subgroups
                    )
                )
            }

        }
        return list
    }

    companion object
}
