/*
 * Computes today's visit progress and passes monthly progress and pending-client maps to their
 * DAOs. calculate takes the clients scheduled for the cache's selected index and matches their
 * codes against today's check-ins, split into valid and invalid ones. From those matches it
 * derives counts and percentages, while the other methods are one-call DAO pass-throughs.
 */
package app.milavio

import answers.AppPreferences
import app.repositories.ClientRepository
import app.repositories.ZonaRepository
import com.fenmelor.pic.model.Cliente
import com.fenmelor.pic.model.checkin.CheckinEntity
import com.fenmelor.pic.model.cmqaxum2.avance.AvanceClientMonthly
import com.fenmelor.pic.util.DateUtil

class AvanceClientMonthlyRepository(
    private val avanceClientMonthlyDAO: app.persistence.AvanceClientMonthlyRepository,
    private val groupProductIPClienteDAO: app.persistence.GroupProductIPClienteRepository,
    private val cacheCtrl: AppPreferences,
    private val zonaRepository: ZonaRepository,
    private val clientRepository: ClientRepository
) {
    suspend fun calculate(): AvanceClientMonthly {
        val zonas = zonaRepository.zona
        val hoy: List<Cliente> = Cliente.obtenerListado(zonas, cacheCtrl.getSelectedIndex())
        var hoyCount = hoy.size
        // A check-in counts only when both its check-in and check-out times lie within these two
        // DateUtil bounds, so one without a checkout is neither valid nor invalid.
        val actual = DateUtil.dayCalendar(0).timeInMillis
        val siguiente = DateUtil.dayCalendar(1).timeInMillis
        val checkins: List<CheckinEntity> = cacheCtrl.checkinEntityList
        val checkinsValid = checkins.filter { it ->
            val entrada = it.fechaHoraCheckin
            val salida = it.fechaHoraCheckout
            entrada != null && entrada.time >= actual && salida != null && salida.time <= siguiente
        }.filter { it -> it.motivoInvalidezCheckin == "" && it.motivoInvalidezCheckout == "" }
        // Each scheduled client counts once, however many valid check-ins it has.
        val visitadosHoy = hoy.count { validado -> checkinsValid.any { it.codigoCliente == validado.codigo } }
        val invalidos = cacheCtrl.checkinEntityList.filter { it ->
            val entrada = it.fechaHoraCheckin
            val salida = it.fechaHoraCheckout
            entrada != null && entrada.time >= actual && salida != null && salida.time <= siguiente
        }.filter { it ->
            !it.motivoInvalidezCheckin.isNullOrEmpty() || !it.motivoInvalidezCheckout.isNullOrEmpty()
        }
        val invalidosHoy = hoy.count { validado -> invalidos.any { it.codigoCliente == validado.codigo } }
        // For example, 8 visited of 20 scheduled gives 40.0, and no scheduled clients gives 0.0
        // instead of dividing by zero.
        val porcentaje = if (hoyCount == 0) 0.0 else visitadosHoy.toDouble() / hoyCount * 100
        val todos = clientRepository.all
        val conVenta = todos.count { cliente -> hoy.any { cliente.codigo == it.codigo } }
        // conVenta and sinVenta split every stored client by whether its code is in today's list,
        // so they always sum to the total client count.
        val sinVenta = todos.count { cliente -> hoy.none { cliente.codigo == it.codigo } }
        val porcentajeCobertura = if (hoyCount == 0) 0.0 else conVenta.toDouble() / hoyCount * 100


        // visitadosHoy fills both the second and third constructor arguments.
        return AvanceClientMonthly(
            hoyCount,
            visitadosHoy,
            visitadosHoy,
            invalidosHoy,
            conVenta,
            sinVenta,
            porcentaje,
            porcentajeCobertura
        )


    }

    suspend fun getMonthly(): AvanceClientMonthly? {
        return avanceClientMonthlyDAO.getAvance2()
    }

    suspend fun getGroupProductIpClienteMap(): HashMap<String, String> {
        return groupProductIPClienteDAO.getPendingClientsMap()
    }

    suspend fun saveMonthly(monthly: AvanceClientMonthly) {
        avanceClientMonthlyDAO.save(monthly)
    }

    suspend fun clearMonthly() {
        avanceClientMonthlyDAO.clearTable()

    }
}
