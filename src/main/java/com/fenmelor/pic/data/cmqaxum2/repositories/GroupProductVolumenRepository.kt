package com.fenmelor.pic.data.cmqaxum2.repositories

import answers.AppPreferences
import app.network.AxPicService
import app.persistence.GroupProductVolumenRepository2
import com.fenmelor.pic.model.cmqaxum2.adapter.GroupProductVolumenAdapterSend
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductVolumen

class GroupProductVolumenRepository(
    private val groupProductVolumenDAO: GroupProductVolumenRepository2,
    cacheCtrl: AppPreferences,
    private val axPicService: AxPicService
) {

    // 🔹 Obtener todos los volúmenes registrados
    suspend fun getListVolumen(): List<GroupProductVolumen> {
        return groupProductVolumenDAO.getAll()
    }

    // 🔹 Obtener volumen objetivo diario
    suspend fun getAvanceDailyVolumenTarget(): Double {
        return groupProductVolumenDAO.getDailyVolumenTarget()
    }

    // 🔹 Obtener tendencia mensual de volumen
    suspend fun getAvanceMonthlyProgress(): Double {
        return groupProductVolumenDAO.getMonthlyProgress()
    }

    // 🔹 Obtener volumen objetivo mensual
    suspend fun getAvanceMonthlyTarget(): Double {
        return groupProductVolumenDAO.getMonthlyTarget()
    }

    // 🔹 Buscar volumen por ID de grupo de productos
    suspend fun findByGroupProductId2(groupProductId: Long): GroupProductVolumen? {
        return groupProductVolumenDAO.getQueries().findByGroupProductId(groupProductId)
    }

    // 🔹 Obtener lista de volúmenes pendientes de envío
    suspend fun fetchListVolumenPendingSend(): List<GroupProductVolumen> {
        return groupProductVolumenDAO.getQueries().getListVolumenPendingSend()
    }

    // 🔹 Obtener lista de volúmenes pendientes de envío
    fun getListVolumenPendingSend2(): List<GroupProductVolumen> {
        // Same query as fetchListVolumenPendingSend, without suspend.
        return groupProductVolumenDAO.getQueries().getListVolumenPendingSend()
    }

    // 🔹 Insertar un nuevo volumen
    suspend fun insertVolumen(volumen: GroupProductVolumen) {
        groupProductVolumenDAO.save(volumen)
    }

    // 🔹 Eliminar todos los volúmenes
    suspend fun clearVolumenes() {
        groupProductVolumenDAO.clearTable()
    }

    // 🔹 Actualizar un volumen
    suspend fun updateVolumen(volumen: GroupProductVolumen): Boolean {
        // Returns the DAO's boolean unchanged.
        return groupProductVolumenDAO.updateTargetAndMarkPending(volumen)
    }

    // 🔹 Enviar lista de volúmenes al backend
    suspend fun sendVolumen(vendedorCode: String, list: List<GroupProductVolumenAdapterSend>): Boolean {
        // Any exception from the call returns false instead of propagating.
        return try {
            val response = axPicService.saveVolumePlanning(vendedorCode, list)
            // Counts as sent only on a 2xx response whose body contains the text "true". A null
            // body counts as failure.
            response?.isSuccessful == true && response?.body()?.contains("true") == true
        } catch (e: Exception) {
            false
        }
    }

    // 🔹 Marcar como enviado el volumen que coincide con el ID proporcionado
    suspend fun markVolumenSent(volumen: GroupProductVolumenAdapterSend) {
        // Keyed by idGroupProductVolumen from the sent adapter, not by a GroupProductVolumen
        // instance.
        groupProductVolumenDAO.markAsSent(volumen.idGroupProductVolumen)
    }

    // 🔹 Marcar varios volúmenes como enviados
    suspend fun flagSent(volumenList: List<GroupProductVolumenAdapterSend>) {
        // Marks entries one at a time. If a call throws, earlier entries stay marked and later
        // ones are not.
        volumenList.forEach { markVolumenSent(it) }
    }
}
