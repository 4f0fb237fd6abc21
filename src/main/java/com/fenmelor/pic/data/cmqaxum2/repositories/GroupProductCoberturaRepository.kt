package com.fenmelor.pic.data.cmqaxum2.repositories

import answers.AppPreferences
import app.milavio.GroupProductIpClienteRepository
import app.network.AxPicService
import app.persistence.GroupProductCoberturaRepository2
import app.state.VentaCobertura
import com.fenmelor.pic.model.cmqaxum2.adapter.GroupProductCoberturaClientAdapterSend
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura

class GroupProductCoberturaRepository(
    private val groupProductCoberturaDAO: GroupProductCoberturaRepository2,
    cacheCtrl: AppPreferences,
    private val axPicService: AxPicService,
    private val groupProductIPClienteRepository: GroupProductIpClienteRepository
) {

    // 🔹 Obtener todas las coberturas
    suspend fun getAllCoberturas(): List<GroupProductCobertura> {
        return groupProductCoberturaDAO.getAll()
    }

    // 🔹 Obtener coberturas no manuales
    suspend fun getPendingCoberturas(): List<GroupProductCobertura> {
        return groupProductCoberturaDAO.getAllNonManual()
    }

    suspend fun countPendingCoberturas(): Int {
        return groupProductCoberturaDAO.sumTargetDaily()
    }

    suspend fun countSentCoberturas(): Int {
        return groupProductCoberturaDAO.sumRealMonthly()
    }

    suspend fun countCoberturaSchedules(): Int {
        return groupProductCoberturaDAO.sumTargetMonthly()
    }

    // 🔹 Fetch a list of schedule pending to be sent
    suspend fun fetchListSchedulePendingSend(): List<GroupProductCobertura> {
        return groupProductCoberturaDAO.getQueries().getListSchedulePendingSend()
    }

    // 🔹 Fetch a list of schedule pending to be sent
    fun getListSchedulePendingSend2(): List<GroupProductCobertura> {
        // Same query as fetchListSchedulePendingSend, without suspend.
        return groupProductCoberturaDAO.getQueries().getListSchedulePendingSend()
    }

    suspend fun getListScheduleBetween(startDate: Long, endDate: Long): List<VentaCobertura> {
        return groupProductCoberturaDAO.getSalesWithGroupProductsByClient(startDate, endDate)
    }

    // 🔹 Insertar cobertura
    suspend fun insertCobertura(cobertura: GroupProductCobertura) {
        groupProductCoberturaDAO.save(cobertura)
    }

    // 🔹 Eliminar todas las coberturas
    suspend fun clearCoberturas() {
        groupProductCoberturaDAO.clearTable()
    }

    // 🔹 Actualizar cobertura (o insertar si no existe)
    suspend fun updateCobertura(cobertura: GroupProductCobertura) {
        groupProductCoberturaDAO.upsert(cobertura)
    }

    // 🔹 Enviar programación al backend
    suspend fun sendSchedule(vendedorCode: String, coberturaList: List<GroupProductCobertura>): Boolean {
        // Collects entries from all coberturas in the list; presence checks only look at entries
        // added for the current cobertura.
        val clientStoreList = mutableListOf<GroupProductCoberturaClientAdapterSend>()

        coberturaList.filterNotNull().forEach { cobertura ->
            val groupProductClientes = groupProductIPClienteRepository.getScheduledToday(cobertura.idIP)
            val startIndex = clientStoreList.size

            // Each client scheduled today for this idIP gives one entry. With none, every group
            // product gets a placeholder keyed by idIP with idCliente -1.
            if (groupProductClientes.isNotEmpty()) {
                groupProductClientes.filterNotNull().forEach { gp ->
                    clientStoreList += GroupProductCoberturaClientAdapterSend(
                        idGroupProductCobertura = gp.idGroupProductCobertura,
                        idGroupProduct = gp.idGroupProduct,
                        idCliente = gp.idCliente
                    )
                }
            } else {
                cobertura.groupProductsId.forEach { groupProductId ->
                    clientStoreList += GroupProductCoberturaClientAdapterSend(
                        idGroupProductCobertura = cobertura.idIP,
                        idGroupProduct = groupProductId,
                        idCliente = -1
                    )
                }
            }

            // Validar que todos los IDs de productos estén presentes
            if (cobertura.groupProductsId.size > 1) {
                // Only for coberturas with more than one group product: any product id still
                // absent from this cobertura's entries gets a -1 placeholder. With two ids where
                // only the first has a scheduled client, the second one is added.
                cobertura.groupProductsId.forEach { groupIdProduct ->
                    val exists = clientStoreList.subList(startIndex, clientStoreList.size).any { it.idGroupProduct == groupIdProduct }
                    if (!exists) {
                        clientStoreList += GroupProductCoberturaClientAdapterSend(
                            idGroupProductCobertura = cobertura.idIP,
                            idGroupProduct = groupIdProduct,
                            idCliente = -1
                        )
                    }
                }
            }
        }

        // Any exception from the call returns false instead of propagating.
        return try {
            val response = axPicService.saveCoveragePlanning(vendedorCode, clientStoreList)
            // Counts as sent only on a 2xx response whose body contains the text "true". A null
            // body counts as failure.
            response?.isSuccessful == true && response?.body()?.contains("true") == true
        } catch (e: Exception) {
            false
        }
    }

    // 🔹 Marcar cobertura como enviada
    suspend fun markCoberturaSent(cobertura: GroupProductCobertura) {
        groupProductCoberturaDAO.markAsSent(cobertura.idIP)
    }

    // 🔹 Marcar varias coberturas como enviadas
    suspend fun flagSent(coberturaList: List<GroupProductCobertura>) {
        // Marks by idIP one at a time. If a call throws, earlier items stay marked and the rest do
        // not.
        coberturaList.filterNotNull().forEach { markCoberturaSent(it) }
    }

}
