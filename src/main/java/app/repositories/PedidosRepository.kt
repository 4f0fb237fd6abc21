package app.repositories

import answers.AppPreferences
import com.fenmelor.pic.model.Pedido
import query.PedidoRepository

class PedidosRepository(
    private val pedidoDAO: PedidoRepository,
    cacheCtrl: AppPreferences
) {
    /**
     * Today's orders of every operation type, read from the database. Their items load on first
     * access to Pedido.items.
     */
    fun getPedidos(): List<Pedido> = Pedido.getAll().getPedidosHoy().execute()

    /**
     * Same list as getPedidos.
     */
    val all: List<Pedido>
        get() = getPedidos()

    /**
     * True when any stored order has not been sent yet.
     */
    fun isHayPedidos(): Boolean = pedidoDAO.hasUnsentPedidos()
}
