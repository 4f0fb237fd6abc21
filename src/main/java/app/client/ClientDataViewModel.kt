/*
 * Gives the client screens their settings, cached status maps, visit-day counts and zones by
 * handing each call to the AppPreferences cache, the zone, visit-day or config repositories, or
 * the ZonaResolver, and keeps no state of its own. The one shared value it steers is the cache's
 * selected index. updateZonaFilter fills it with a visit-day count, setVisitDayFilter overwrites
 * it directly and getVisitDayFilter reads it back. AvanceClientMonthlyRepository.calculate later
 * uses that same index to list today's clients.
 */
package app.client

import app.prefs.Preferences2
import app.prefs.UpdateInfo
import app.repositories.ClientRepository
import app.repositories.ConfigRepository
import app.repositories.PedidosRepository
import app.repositories.UserRepository
import app.repositories.ZonaRepository
import app.repositories.AnswerRepository
import answers.DataSync
import answers.AppPreferences
import answers.ZonaResolver
import com.fenmelor.pic.model.Answer
import com.fenmelor.pic.model.Cliente
import com.fenmelor.pic.model.Zona
import java.util.ArrayList
import java.util.HashMap

/**
 * Only the visit-day, config and resolver dependencies are kept as fields here; the others go to
 * the base class constructor.
 */
class ClientDataViewModel(
    clientRepository: ClientRepository,
    zonaRepository: ZonaRepository,
    private val clienteDiaVisitaRepository: UserRepository,
    private val otherDataRepository: ConfigRepository,
    pedidosRepository: PedidosRepository,
    answerRepository: AnswerRepository,
    cacheController: AppPreferences,
    private val clienteController: ZonaResolver,
    actualizacionDatosController: DataSync
) : app.base.ClientDataViewModel(
    clientRepository,
    zonaRepository,
    pedidosRepository,
    answerRepository,
    cacheController,
    actualizacionDatosController
) {

    /**
     * Re-read from the cache on every access, so callers see the cache's current list rather than
     * a snapshot.
     */
    val answers: List<Answer>
        get() = cacheController.getAnswers()

    fun isPicSetup(): Boolean {
        return cacheController.getB_setup_PIC()
    }

    fun isBusquedaPorQrEnabled(): Boolean {
        return cacheController.getBusquedaClientePorQr()
    }

    fun hasOtherData(): Boolean {
        return otherDataRepository.hasData()
    }

    val cachedString: String?
        get() = cacheController.getCampoDatoExtra()

    fun getVisitDayCount(zonaInfo: Zona?): Int {
        return clienteDiaVisitaRepository.countVisitDays(zonaInfo)
    }

    fun getVisitDayCountFor(days: ArrayList<Int>?, day: Int): Int {
        return clienteDiaVisitaRepository.countVisitDaysFor(days, day)
    }

    fun hasRelevantChanges(): Boolean {
        return cacheController.hayRelev
    }

    fun getLastVisitStatusByClient(): HashMap<String, Long> {
        return cacheController.hmEstadosUltimaVisitaPorCliente
    }

    fun getOtherDataCount(): Int {
        return otherDataRepository.getCount()
    }

    fun getStatusClientesHoy(): HashMap<String, HashMap<Int, MutableList<UpdateInfo>>> {
        return cacheController.getStatusClientesHoyMap()
    }

    fun getClienteKey(): String? {
        return clienteController.getUltimoCodigoCliente()
    }

    val urlBajarHistoricos: String
        get() = cacheController.urlBajarHistoricos

    fun getZonaForCliente(clienteBuscado: Cliente): Zona {
        return zonaRepository.getZonaByCliente(clienteBuscado)
    }

    fun getAllZonas(): List<Zona> {
        return zonaRepository.getAllZonas()
    }

    /**
     * Copies the resolver's current zone into the cache as the selected zone, passing a null zone
     * through as is.
     */
    fun saveZonaActual() {
        val zona: Zona? = clienteController.getZonaActual()
        cacheController.setZonaSeleccionada(zona)
    }

    fun isClienteCached(cliente: Cliente): Boolean {
        return cacheController.hasSinCensar(cliente)
    }

    /**
     * Does nothing while the client list is null. Otherwise the index comes from the current
     * zone's visit-day count or, when there is no zone, from the count for the stored visit day
     * across all seven days.
     */
    fun updateZonaFilter() {
        if (getClientesList() != null) {
            if (clienteController.getZonaActual() != null) {
                val zona: Zona = clienteController.getZonaActual()
                cacheController.setSelectedIndex(getVisitDayCount(zona))
            } else {
                val day = Preferences2.getVisitDay()
                val list = ArrayList<Int>()
                list.addAll(listOf(1, 2, 3, 4, 5, 6, 7))
                cacheController.setSelectedIndex(getVisitDayCountFor(list, day))
            }
        }
    }

    /**
     * Writes the same cache slot as updateZonaFilter, so whichever runs last wins.
     */
    fun setVisitDayFilter(visitDay: Int) {
        cacheController.setSelectedIndex(visitDay)
    }

    fun getVisitDayFilter(): Int = cacheController.getSelectedIndex()

    /**
     * Survey-only licences work in restricted mode.
     */
    fun isRestricted(): Boolean = cacheController.isSoloRelev()

    fun isGpsRequired(): Boolean = cacheController.usaUbicacionGps()

    fun saveZona(zonaDelCliente: Zona) {
        zonaRepository.save(zonaDelCliente)
    }

    companion object {
    }

}
