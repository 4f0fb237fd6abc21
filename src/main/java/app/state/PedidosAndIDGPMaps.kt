/*
 * Holds two String-keyed maps of mutable lists, Pedido lists and Long lists, so holders can append
 * in place.
 */
package app.state

import com.fenmelor.pic.model.Pedido

data class PedidosAndIDGPMaps(
    val pedidosByClienteMap: HashMap<String, MutableList<Pedido>>,
    val idGroupProductArticuloMap: HashMap<String, MutableList<Long>>
)
