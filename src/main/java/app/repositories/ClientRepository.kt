package app.repositories

import answers.AppPreferences
import app.prefs.Preferences2
import com.fenmelor.pic.model.Cliente
import com.fenmelor.pic.model.MyApp
import query.ClienteRepository

class ClientRepository(
    private val clienteDAO: ClienteRepository,
    private val cacheCtrl: AppPreferences
) {
    /**
     * The client the user is working with, as held by the cache; null when none is chosen.
     */
    val clienteActual: Cliente?
        get() = cacheCtrl.getClienteActual()

    /**
     * The cached list of every client; null until the cache has been loaded.
     */
    val clientesList: List<Cliente>?
        get() = cacheCtrl.getClientes()

    /**
     * Clients with a sale or budget today made inside a check-in, each listed once.
     */
    val all: List<Cliente>
        get() = clienteDAO.getClientesWithPedidosToday()

    /**
     * Makes the client the current one in the cache and stores its code, so the next start
     * restores it. A null client clears both.
     */
    fun saveCliente(cliente: Cliente?) {
        cacheCtrl.setClienteActual(cliente)
        Preferences2.saveCurrentClientCode(MyApp.getInstance(), cliente?.codigo ?: "")
    }

    /**
     * Null when no client has that code.
     */
    fun getCliente(cod: String): Cliente? = Cliente.getAll().findByCodigo(cod)

    /**
     * Every stored client.
     */
    fun getClientes(): List<Cliente> = Cliente.getAll().execute()

    /**
     * Clients of the zone with that code.
     */
    fun getClientes(codigoZona: String): List<Cliente> =
        Cliente.getAll().where("codigoZona = ?", codigoZona).execute()

    /**
     * The coverage tables store the client code as idCliente, so the id is looked up as a code.
     * Null when no client matches.
     */
    fun getClientById(id: String): Cliente? = Cliente.getAll().findByCodigo(id)

    fun getClienteById(id: String): Cliente? = getClientById(id)

    fun getById(id: String): Cliente? = getClientById(id)

    /**
     * Clients added or edited on the device and not yet sent.
     */
    fun getModifiedClientes(): List<Cliente> = clienteDAO.getModifiedClientes()
}
