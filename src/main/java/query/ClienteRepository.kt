/*
 * Each method runs one query on Cliente.getAll() and returns its result. In
 * getClientesWithPedidosToday, the empty ArrayList is replaced by the query result before it is
 * returned.
 */
package query

import com.fenmelor.pic.model.Cliente
import com.fenmelor.pic.model.Zona

import java.util.ArrayList

class ClienteRepository {
    fun getModifiedClientes(): List<Cliente> = Cliente.getAll().findClientesAltaOModificado()

    fun getVisitDaysByZona(zona: Zona): List<Int> = Cliente.getAll().findDiaVisitaByZonaCursor(zona)

    fun getClientesWithPedidosToday(): List<Cliente> {
        var clientes: List<Cliente> = ArrayList()
        clientes = Cliente.getAll().getByPedidosHoyConCiCoTipoVentas()
        return clientes
    }
}
