/*
 * Exposes client, zone, order and answer data and the stored app settings to screens, forwarding
 * each call to one of the injected repositories, the preferences object or the sync object, and
 * keeps no state of its own. Nearly every member is a one-line read. Writes happen only through
 * setCacheEnabled and saveCliente, and loading only through the two DataSync calls. Subclasses
 * reach the collaborators through the protected properties and inherit the coroutine scope from
 * CoroutineViewModel.
 */
package app.base

import answers.DataSync
import answers.AppPreferences
import com.fenmelor.pic.model.Cliente
import com.fenmelor.pic.model.Pedido
import app.repositories.AnswerRepository
import app.repositories.ClientRepository
import app.repositories.PedidosRepository
import app.repositories.ZonaRepository

open class ClientDataViewModel(
    protected val clientRepository: ClientRepository,
    protected val zonaRepository: ZonaRepository,
    protected val pedidosRepository: PedidosRepository,
    protected val answerRepository: AnswerRepository,
    protected val cacheController: AppPreferences,
    protected val actualizacionDatosController: DataSync,
) : CoroutineViewModel() {

    fun getMaxTiempoActualizacion(): Int = cacheController.maxTiempoActualizacion
    fun getPedidos(): List<Pedido> = cacheController.pedidos

    fun getPedidosStoredDays(): Int = cacheController.pedidosDiasGuardados

    fun isCheckTodasRtas() = cacheController.isCheckTodasRtas

    fun getRespuestasStoredDays(): Int = cacheController.respuestasDiasGuardados

    fun getCachedUserCode() = cacheController.tipoHojaCache

    /**
     * The seller code comes from a resolving method on the preferences object, not from a stored
     * field, so it can vary with whatever that method checks.
     */
    fun getVendedorCodigo() = cacheController.resolveVendedorCodigo()

    fun getZona() = zonaRepository.zona

    fun hasPedidos(): Boolean = pedidosRepository.isHayPedidos()

    fun hasAnswers(): Boolean = answerRepository.isTareasPendientes()

    fun isCacheEnabled() = cacheController.isCacheEnabled

    fun isEnvioAutomatico() = cacheController.isEnvioAutomatico

    fun isModoStock3() = cacheController.isModoStock3

    /**
     * Calls DataSync.loadClientes, which reloads the cached client list.
     */
    fun loadClientes() {
        actualizacionDatosController.loadClientes()
    }

    /**
     * Calls DataSync.loadCurrentCliente; nothing is returned to the caller.
     */
    fun loadCurrentCliente() {
        // Passes the application-wide instance from MyApp.getInstance(), so that instance must
        // already exist when this is called.
        actualizacionDatosController.loadCurrentCliente(com.fenmelor.pic.model.MyApp.getInstance())
    }

    /**
     * The only setter here; it writes the same flag that isCacheEnabled reads.
     */
    fun setCacheEnabled(flag: Boolean) {
        cacheController.isCacheEnabled = flag
    }

    fun saveCliente(cliente: Cliente) {
        clientRepository.saveCliente(cliente)
    }

    /**
     * The preferences object builds the map for this client; this method adds no filtering or
     * conversion.
     */
    fun getOperationCountsToday(cliente: Cliente): HashMap<Int, String> =
        cacheController.countOperacionesConCensosHoy(cliente)

    /**
     * Returns null when the repository has no client for the code, so callers must handle a
     * missing client.
     */
    fun findCliente(cod: String): Cliente? {
        return clientRepository.getCliente(cod)
    }

    fun findClientes(codigo: String): List<Cliente> {
        return clientRepository.getClientes(codigo)
    }

    fun getArticulos() = cacheController.getArticulos()

    fun getArticulosStoredDays(): Int = cacheController.articulosSugeridosDiasGuardados

    fun isArticulosCached() = cacheController.articulosCached

    /**
     * Whether sales totals are hidden (the licence's no-totals option), as on the daily sales
     * report; Total venta then hides its summary.
     */
    fun hideSalesTotals() = cacheController.hideSalesTotals()

    /**
     * This flag and the sync flags below are Boolean? and reach callers unchanged, so null has to
     * be handled apart from false.
     */
    fun isPedidosSynced(): Boolean? = cacheController.pedidosSynced

    fun isOfflineMode() = cacheController.isOfflineMode

    fun isSugeridosReady() = cacheController.sugeridosReady

    fun isDeviceRegistered(): Boolean? = cacheController.deviceRegistered

    fun isUpdatePending(): Boolean? = cacheController.updatePending

    fun isSyncEnabled(): Boolean? = cacheController.syncEnabled

    fun isSyncRunning(): Boolean? = cacheController.syncRunning

    /**
     * Null when the repository holds no current client.
     */
    fun getClienteActual(): Cliente? = clientRepository.clienteActual

    fun getClientesList() = clientRepository.clientesList

    fun getCacheVersion() = cacheController.cacheVersion

    fun getAutoSendFrequency(): Int = cacheController.frecuenciaEnvioAuto
}
