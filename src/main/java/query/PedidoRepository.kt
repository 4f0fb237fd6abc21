/*
 * Returns Pedido.getAll().hayPedSinEnviar() through a single call.
 */
package query

import com.fenmelor.pic.model.Pedido

class PedidoRepository {
    fun hasUnsentPedidos(): Boolean = Pedido.getAll().hayPedSinEnviar()
}
