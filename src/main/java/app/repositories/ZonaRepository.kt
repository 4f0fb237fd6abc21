package app.repositories

import answers.AppPreferences
import answers.ZonaResolver
import com.fenmelor.pic.model.Cliente
import com.fenmelor.pic.model.Zona
import query.ZonaDataSource

class ZonaRepository(
    private val zonaDataSource: ZonaDataSource,
    private val cacheCtrl: AppPreferences,
    private val clienteController: ZonaResolver
) {
    /**
     * The zone selected in the cache; null means no zone filter.
     */
    val zona: Zona?
        get() = cacheCtrl.getZonaSeleccionada()

    fun getSelectedZona(): Zona? = zona

    /**
     * Selects the zone in the cache. Nothing is written to the database.
     */
    fun save(zona: Zona?) {
        cacheCtrl.setZonaSeleccionada(zona)
    }

    /**
     * The zone stored for the client.
     */
    fun getZonaByCliente(cliente: Cliente): Zona = clienteController.findZonaByCliente(cliente)

    fun getAllZonas(): List<Zona> = zonaDataSource.getAllZonas()
}
