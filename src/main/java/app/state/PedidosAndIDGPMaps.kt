package app.state

import com.fenmelor.pic.model.Pedido

/**
 * Both HashMaps are mutable and shared; copy() keeps the same map instances.
 */
data class PedidosAndIDGPMaps(
    val pedidosByClienteMap: HashMap<String, List<Pedido>>,
    val idGroupProductArticuloMap: HashMap<String, List<Long>>
)
