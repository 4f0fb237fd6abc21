/*
 * Builds the per-group volume progress list and publishes it through the inherited holder. execute
 * clears the holder, and only a Syncing state starts work, which is launched in that state's scope
 * and runs on its dispatcher. getRealDailyVolumenMap totals order volume per group id.
 * getVolumenItems joins each total with the group's volume record and name to form adapter rows.
 * Groups whose volume record or group entity cannot be found are dropped from the result.
 */
package com.fenmelor.pic.domain

import app.milavio.GroupProductArticleRepository
import app.milavio.GroupProductRepository
import app.state.AvanceVolumenState2
import app.state.ResultHolder
import app.state.SyncState
import com.fenmelor.pic.cmqaxum2.avancevolumen.adapter.AvanceVolumenAdapter
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository
import app.repositories.PedidosRepository
import com.fenmelor.pic.model.MyApp
import com.fenmelor.pic.model.Pedido
import com.fenmelor.pic.model.PedidoItem
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProduct
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductArticulo
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductVolumen
import com.fenmelor.pic.util.EntityBase
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GetAvanceVolumenDailyUseCase(
    val groupProductRepository: GroupProductRepository,
    val pedidosRepository: PedidosRepository,
    val groupProductArticleRepository: GroupProductArticleRepository,
    val groupProductVolumenRepository: GroupProductVolumenRepository
) : ResultHolder<SyncState, AvanceVolumenState2>() {

    override fun execute(parameters: SyncState) {
        // Reset before the state is checked, so any non-Syncing state leaves the holder empty.
        holder.value = AvanceVolumenState2.AvanceVolumenEmpty
        when (parameters) {
            is SyncState.Syncing -> {
                getVolumen(parameters)
            }
            else -> {}
        }
    }

    fun getVolumen(parameters: SyncState.Syncing) {
        // Returns at once; the holder is filled later from the launched coroutine.
        parameters.scope.launch {
            withContext(parameters.dispatcher) {
                getVolumenItems()
            }
        }
    }

    suspend fun getVolumenItems() {
        val items = mutableListOf<AvanceVolumenAdapter>()
        val allPedidos: List<Pedido> = pedidosRepository.all
        val hashMap = getRealDailyVolumenMap(allPedidos)

        // Iteration follows insertion order: groups with sales come first, in the order they first
        // appear, then the zero-filled groups.
        for ((idGroup, volumen) in hashMap) {

            val gpv: GroupProductVolumen? =
                groupProductVolumenRepository.findByGroupProductId2(idGroup)
            if (gpv != null) {
                val groupProduct: GroupProduct? = groupProductRepository.getById(gpv.idGroupProduct)
                if (groupProduct != null) {
                    // The third argument is fixed at 0.0 and the last is always an empty list. A
                    // missing daily target shows as 0.0.
                    val item: AvanceVolumenAdapter = AvanceVolumenAdapter(
                        groupProduct.name,
                        volumen,
                        0.0,
                        gpv.targetDaily ?: 0.0,
                        gpv.mediaReal,
                        gpv.mediaNecesaria,
                        emptyList()
                    )
                    items.add(item)
                }
            }
        }
        // Published once after the whole loop, so observers never see a partial list.
        holder.value = AvanceVolumenState2.AvanceVolumenLoaded(items)
    }

    // Sums the gross volume of every order item per product group; known groups without sales get 0.
    suspend fun getRealDailyVolumenMap(allPedidos: List<Pedido>): HashMap<Long, Double> {
        val volumenMap = mutableMapOf<Long, Double>()

        for (pedido: Pedido in allPedidos) {
            for (item: PedidoItem in pedido.items) {
                val articulo: EntityBase<*>? =
                    MyApp.getInstance().appPreferences.getArticulo(item.codProducto)
                // Order items whose product code has no article in preferences add nothing.
                if (articulo == null) continue

                val groupProductArticleList : List<GroupProductArticulo?> =
                    groupProductArticleRepository.getByCodigoArticulo(articulo.codigo)
                // An article linked to several groups adds its volume to each of them. For
                // example, items of 2.0 and 3.5 in group 7 give 7 -> 5.5.
                for (groupProductArticle: GroupProductArticulo? in groupProductArticleList) {
                    val idGroup: Long = groupProductArticle!!.idGroupProduct
                    if (!volumenMap.contains(idGroup)) {
                        volumenMap[idGroup] = item.volumenBruto
                    } else {
                        val acumulado: Double? = volumenMap[idGroup]
                        volumenMap[idGroup] = acumulado!! + item.volumenBruto
                    }
                }
            }
        }

        // Every group known to the volume repository gets an entry, even with no orders.
        val volumenList = groupProductVolumenRepository.getListVolumen()
        volumenList?.forEach {
            if (it != null && !volumenMap.contains(it.idGroupProduct)) {
                volumenMap[it.idGroupProduct] = 0.0
            }
        }

        // The cast succeeds because mutableMapOf creates a LinkedHashMap, which is a HashMap
        // subclass on the JVM.
        return volumenMap as HashMap<Long, Double>
    }

    companion object {}

}
