/*
 * Builds a daily progress summary for the selected route and publishes it through the inherited
 * holder. execute resets the holder to the empty state and, for a Launched parameter, runs
 * getAvanceGeneral on the given scope and dispatcher. That run reads orders, group-product links,
 * coberturas and client assignments from the repositories. It sums the volume of grouped articles,
 * counts per client the coberturas whose group products were all ordered, and counts route clients
 * with a checkin in today's window. The per-cobertura counters, the detail map and groupProducts
 * are instance state rewritten on each run and read afterwards through the public fields and
 * getCoberturaDetails.
 */
package com.fenmelor.pic.domain

import android.util.Log
import answers.AppPreferences
import com.fenmelor.pic.cmqaxum2.avance.adapter.AvanceGeneralAdapter
import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository
import com.fenmelor.pic.model.Cliente
import com.fenmelor.pic.model.MyApp
import com.fenmelor.pic.model.Pedido
import com.fenmelor.pic.model.Zona
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProduct
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductArticulo
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductIPCliente
import com.fenmelor.pic.util.DateUtil
import com.fenmelor.pic.util.EntityBase
import com.fenmelor.pic.util.TimeDifference
import app.milavio.GroupProductArticleRepository
import app.milavio.GroupProductIpClienteRepository
import app.milavio.GroupProductRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.repositories.ArticuloRepository
import app.repositories.ClientRepository
import app.repositories.PedidosRepository
import app.repositories.ZonaRepository
import app.state.AvanceGeneralState
import app.state.CoroutineState
import app.state.PedidosAndIDGPMaps
import app.state.ResultHolder
import java.util.Calendar

/**
 * cacheCtrl supplies both the selected day index and the checkin list used for the visit count,
 * besides the repositories that feed the order and cobertura passes.
 */
open class GetAvanceGeneralDailyUseCase (
    val groupProductVolumenRepository: GroupProductVolumenRepository,
    val pedidosRepository: PedidosRepository,
    val groupProductCoberturaRepository: GroupProductCoberturaRepository,
    val clientRepository: ClientRepository,
    val groupProductIPClienteRepository: GroupProductIpClienteRepository,
    val groupProductArticleRepository: GroupProductArticleRepository,
    private val articuloRepository: ArticuloRepository,
    val groupProductRepository: GroupProductRepository,
    val zonaRepository: ZonaRepository,
    val cacheCtrl: AppPreferences
): ResultHolder<CoroutineState, AvanceGeneralState>() {

    /**
     * Per cobertura id, the number of clients counted as covered in the schedule-aware pass;
     * coberturas a client touched without covering still get a 0 entry, and the map is cleared on
     * each run.
     */
    val countsWithSchedule = HashMap<Long, Int>()
    /**
     * Same count for the schedule-free pass, which is the only pass that also records detail rows;
     * this is the map written to the debug log.
     */
    val countsWithoutSchedule = HashMap<Long, Int>()
    /**
     * Cobertura id to the client rows for its detail view; replaced with a fresh map at the start
     * of each run, so a reader during a run sees it partly filled.
     */
    private var coberturaDetailsMap: HashMap<Long, MutableList<CoberturaDetailItemAdapter>> = HashMap()
    /**
     * Reloaded in each run and used only to turn group product ids into names for detail rows; an
     * id with no match or a null name is dropped from the names.
     */
    var groupProducts: List<GroupProduct?>? = mutableListOf()

    /**
     * True when the entry has at least 1 hour or at least 6 minutes; each product's entry is
     * tested on its own.
     */
    private fun isAboveThreshold(d: TimeDifference): Boolean {
        return (d.hours >= 1 || d.minutes >= 6)
    }


    // Counts the coberturas whose group products were all ordered by the client
    private fun countCoveredClients(
        groupMap: HashMap<Long, MutableList<Long>>,
        uniqueGroups: Set<Long>,
        client: Cliente,
        hasSchedule: Boolean
    ): Int {

        // Only coberturas found fully covered are counted, in either mode.
        var pendingCount = 0

        groupMap.forEach { (coberturaId, groupProductIds) ->
            val isAllInUniqueGroups = groupProductIds.all { it in uniqueGroups }

            // An empty list never counts, and buildCoberturaGroupMap empties coberturas it
            // excludes so they land in the else branch. Example: groupMap {5: [1, 2], 6: [3]} with
            // uniqueGroups {1, 2} counts 5, keeps 6 at its earlier count or 0, and returns 1.
            if (groupProductIds.isNotEmpty() && isAllInUniqueGroups) {
                pendingCount++

                if (hasSchedule) {
                    countsWithSchedule[coberturaId] = (countsWithSchedule[coberturaId] ?: 0) + 1
                    // In schedule mode only the counter moves and no detail row is added, so
                    // detail rows come from the schedule-free pass alone.
                    return@forEach
                }

                countsWithoutSchedule[coberturaId] = (countsWithoutSchedule[coberturaId] ?: 0) + 1
                // Names follow the order of groupProductIds; each lookup scans the whole
                // groupProducts list.
                val groupProductNames = groupProductIds.mapNotNull { id ->
                    val name = groupProducts?.find { groupProduct -> groupProduct?.idGroupProduct == id }?.name
                    name
                }
                val coberturaDateils = coberturaDetailsMap.get(coberturaId)

                // A client appears once per cobertura they cover; rows for the same cobertura from
                // several clients accumulate in one list.
                if (coberturaDateils != null) {
                    coberturaDateils.add(
                        CoberturaDetailItemAdapter(
                            id = client.id.toLong(),
                            name = client.nombre,
                            clientCode = client.codigo,
                            address = client.direccion,
                            1,
                            subItems = groupProductNames
                        )
                    )
                }
                else{
                    coberturaDetailsMap[coberturaId] = mutableListOf(
                        CoberturaDetailItemAdapter(
                            id = client.id.toLong(),
                            name = client.nombre,
                            clientCode = client.codigo,
                            address = client.direccion,
                            1,
                            subItems = groupProductNames
                        )
                    )
                }
            }else{
                // Touches both counters so every cobertura seen for any client shows up with at
                // least 0, without lowering a count raised earlier in the run.
                countsWithSchedule[coberturaId] = countsWithSchedule[coberturaId] ?: 0
                countsWithoutSchedule[coberturaId] = countsWithoutSchedule[coberturaId] ?: 0
            }
        }
        return pendingCount
    }


    override fun execute(parameters: CoroutineState) {
        // Set before launching, so observers see the empty state while the work runs, and any
        // parameter other than Launched leaves it empty.
        holder.value = AvanceGeneralState.AvanceGeneralEmpty
        if (parameters is CoroutineState.Launched) {
            launchGetAvanceGeneral(
                parameters
            )
        }
    }

    /**
     * Reads the map filled by the last run; an unknown id gives a new empty list.
     */
    fun getCoberturaDetails(coberturaId: Long): List<CoberturaDetailItemAdapter> {

        return coberturaDetailsMap[coberturaId] ?: ArrayList()
    }

    private fun getZonaName(zona: Zona?): String {
        return if (zona == null) {
            "Todas"
        } else {
            zona.name
        }
    }

    suspend fun getAvanceGeneral() {
        // Sum of volumenBruto over order items whose product maps to at least one group product.
        var cuentaDelUsuario = 0.0
        val pedidos = pedidosRepository.getPedidos()
        // Latest fechaPedido among matched items, falling back to the current time below when none
        // matched.
        var now = 0L
        // Replaced before any counting so detail rows never mix with the previous run.
        coberturaDetailsMap = HashMap()
        val pedidosAndIDGPMaps = getPedidosAndIDGPMaps(pedidos)
        val idGroupProductArticuloMap = pedidosAndIDGPMaps.idGroupProductArticuloMap
        groupProducts = groupProductRepository.getAll()

        pedidos.forEach { pedido ->
            pedido.items.forEach { item ->
                val removeMdto: EntityBase<*>? = MyApp.getInstance().appPreferences.findByCodigo(item.codProducto)
                // Items whose code is not found through appPreferences, or whose resolved code has
                // no group products, add neither volume nor time.
                if (removeMdto == null || !idGroupProductArticuloMap.containsKey(removeMdto.codigo)) {
                    return@forEach
                }

                val groupProducts = idGroupProductArticuloMap[removeMdto.codigo]
                // The time is taken before the emptiness check; getPedidosAndIDGPMaps stores only
                // non-empty lists, so every key found here passes that check too.
                if (item.fechaPedido.time > now) {
                    now = item.fechaPedido.time
                }

                if (groupProducts != null && groupProducts.isNotEmpty()){
                    cuentaDelUsuario += item.volumenBruto
                }
            }
        }

        if (now == 0L) {
            now =  Calendar.getInstance().timeInMillis
        }
        val target =  groupProductVolumenRepository.getAvanceDailyVolumenTarget()

        // Reset the per-cobertura counters
        countsWithSchedule.clear()
        // Cleared here, after the volume pass, so the cobertura pass below starts both counters at
        // zero.
        countsWithoutSchedule.clear()

        // Sum over clients of covered coberturas from the schedule-free pass; a client covering
        // two coberturas adds 2.
        var groupProductsWithVolume = 0
        val coberturaList = groupProductCoberturaRepository.getAllCoberturas()
        // Reused for each client and cleared before their orders are scanned, so groups never
        // carry over between clients.
        val uniqueGroupsGrandTotal = mutableSetOf<Long>()

        // With no coberturas the counters stay empty and groupProductsWithVolume stays 0.
        if (coberturaList != null && coberturaList.isNotEmpty()) {
            val onCreateGroupProductIPClienteMapSuspend = getGroupProductIPClienteMap()
            val pedidosByClienteMap = pedidosAndIDGPMaps.pedidosByClienteMap
            val allClients = clientRepository.getClientes()
            val coberturaDayGroupMap = mapCoberturaToGroupProducts(coberturaList)

            // The assignment list is looked up by cliente.codigo in a map keyed by
            // idCliente.toString(); clients with no list fall back to the global cobertura map.
            allClients.forEach { cliente ->
                val groupProductIPClienteList = onCreateGroupProductIPClienteMapSuspend[cliente.codigo] ?: mutableListOf()

                // Clients without orders are skipped, so they add to no counter and get no 0
                // entries.
                if (pedidosByClienteMap.containsKey(cliente.codigo)) {
                    val pedidosByCliente = pedidosByClienteMap[cliente.codigo]
                    uniqueGroupsGrandTotal.clear()

                    if (pedidosByCliente != null) {
                        pedidosByCliente.forEach { pedido ->
                            buildCantidadByProducto(pedido).forEach { entry ->
                                val codigo = entry.key
                                // Quantities are totalled per product within one order; each
                                // order's entries are tested separately.
                                val cantidadFinal = entry.value.compute()
                                if (idGroupProductArticuloMap.containsKey(codigo)) {
                                    val groupProducts = idGroupProductArticuloMap[codigo]
                                    if (groupProducts != null) {
                                        // A product's group products count as ordered only when
                                        // its quantity entry passes the threshold; all of its
                                        // groups are added at once.
                                        if (isAboveThreshold(cantidadFinal)) {
                                            uniqueGroupsGrandTotal.addAll(groupProducts)
                                        }
                                    }
                                }
                            }
                        }

                        if (groupProductIPClienteList.isNotEmpty()) {
                            // The schedule-aware pass only updates countsWithSchedule; its return
                            // value is dropped.
                            val scheduleCoberturaGroupMap = buildCoberturaGroupMap(groupProductIPClienteList, true)
                            countCoveredClients(
                                scheduleCoberturaGroupMap,
                                uniqueGroupsGrandTotal,
                                cliente,
                                true
                            )

                            // The schedule-free pass feeds both groupProductsWithVolume and the
                            // detail rows.
                            val coberturaGroupMap = buildCoberturaGroupMap(groupProductIPClienteList, false)
                            groupProductsWithVolume += countCoveredClients(
                                coberturaGroupMap,
                                uniqueGroupsGrandTotal,
                                cliente,
                                false
                            )
                        } else {
                            // Without per-client assignments every cobertura's full group list
                            // applies, with no schedule filtering.
                            groupProductsWithVolume += countCoveredClients(
                                coberturaDayGroupMap,
                                uniqueGroupsGrandTotal,
                                cliente,
                                false
                            )
                        }
                    }
                }
            }
        }

        val countPendingCoberturas = groupProductCoberturaRepository.countPendingCoberturas().toInt()

        val zona: Zona? = zonaRepository.getSelectedZona()
        // selectedIndex selects the route day; 0 also suppresses the day name in the title.
        val dayOfWeek = cacheCtrl.selectedIndex;
        val clientesRuta = Cliente.obtenerListado(zona, dayOfWeek)
        val totalClientesRuta = clientesRuta.size

        // The window runs from dayCalendar(0) to dayCalendar(1).
        val startDate = DateUtil.dayCalendar(0).timeInMillis
        val endDate  = DateUtil.dayCalendar(1).timeInMillis

        // A checkin counts only with a check-in time at or after the start, a non-null checkout at
        // or before the end, and both invalidity reason fields empty.
        val checkinsEnTiempoRuta = cacheCtrl.checkinEntityList
            .filter {
                val fechaHoraCheckin = it.fechaHoraCheckin
                fechaHoraCheckin != null && fechaHoraCheckin.time >= startDate &&
                    it.fechaHoraCheckout.let { fechaHoraCheckout -> fechaHoraCheckout != null && fechaHoraCheckout.time <= endDate }
            }
            .filter { it.motivoInvalidezCheckin == "" && it.motivoInvalidezCheckout == "" }

        // Clients of the route with at least one valid checkin today
        var clientesVisitadosEnTiempoRuta = 0
        // The break stops at the first matching checkin, so each route client adds at most 1
        // however many checkins they have.
        clientesRuta.forEach { cliente ->
            for (checkin in checkinsEnTiempoRuta) {
                if (checkin.codigoCliente == cliente.codigo) {
                    clientesVisitadosEnTiempoRuta++
                    break
                }
            }
        }

        val avanceGeneralAdapter = AvanceGeneralAdapter(cuentaDelUsuario, target.toDouble(), groupProductsWithVolume, countPendingCoberturas,  clientesVisitadosEnTiempoRuta, totalClientesRuta, now)
        Log.d(TAG, countsWithoutSchedule.toString())
        val stringBuilder = StringBuilder()
        stringBuilder.append("Ruta: Zona ")
        stringBuilder.append(getZonaName(zona))
        stringBuilder.append(' ')
        // Example: null zona with index 0 gives "Ruta: Zona Todas " with its trailing space.
        if (dayOfWeek != 0) {
            stringBuilder.append(DateUtil.dayName(dayOfWeek))
        }
        // Published from the dispatcher the work runs on.
        holder.value = AvanceGeneralState.AvanceGeneralLoaded(avanceGeneralAdapter, stringBuilder.toString())
    }

    private fun launchGetAvanceGeneral(launched: CoroutineState.Launched) {
        // The work runs in the caller's scope on the caller's dispatcher; cancelling that scope
        // stops the computation.
        launched.scope.launch {
            withContext(launched.dispatcher) {
                getAvanceGeneral()
            }
        }
    }

    private fun buildCantidadByProducto(pedido: Pedido): HashMap<String, TimeDifference> {
        val cantidadByProducto = HashMap<String, TimeDifference>()

        for (pedidoItem in pedido.items) {
            val articulo = articuloRepository.getByCodigo(pedidoItem.codProducto)

            var cantidadPack = 1
            // An empty or null pack means one unit per bulto; otherwise pack must parse as an
            // integer.
            if (!articulo.pack.isNullOrEmpty()) {
                cantidadPack = articulo.pack.toInt()
            }

            // Example: pack 12, 2 bultos and 3 units give 2 * 12 + 3 = 27 units.
            val cantidadTempTemp = pedidoItem.cantBultos * cantidadPack + pedidoItem.cantUnidades
            var cantidadTemp = cantidadTempTemp
            // The test uses articulo.codigo while the read and write use codProducto, so a running
            // total carries over only when the two codes are equal; then a second line of 5 units
            // makes 27 + 5 = 32.
            if (cantidadByProducto.containsKey(articulo.codigo)) {
                cantidadTemp += cantidadByProducto[pedidoItem.codProducto]?.extra ?: 0
            }
            // Each entry stores the pack size and the running unit total; getAvanceGeneral calls
            // compute on it and tests the result against the threshold.
            cantidadByProducto[pedidoItem.codProducto] = TimeDifference("", cantidadPack, 0, cantidadTemp)
        }
        return cantidadByProducto
    }

    private fun mapCoberturaToGroupProducts(data: List<GroupProductCobertura?>): HashMap<Long, MutableList<Long>> {
        // Maps each idIP to its groupProductsId
        val result = HashMap<Long, MutableList<Long>>()

        // Null items and items without group products are left out, so such coberturas never count
        // as covered through this map.
        data.forEach { item ->
            val groupProductIds = mutableListOf<Long>()

            // Check if groupProductsId is not null and not empty
            if (item != null && item.groupProductsId != null && item.groupProductsId.isNotEmpty()) {
                groupProductIds.addAll(item.groupProductsId)
                // A later item with the same idIP replaces the earlier list instead of merging
                // with it.
                result[item.idIP] = groupProductIds
            }
        }

        return result
    }

    private suspend fun getGroupProductIPClienteMap(): HashMap<String, MutableList<GroupProductIPCliente>> {
        val idGroupProductMap = HashMap<String, MutableList<GroupProductIPCliente>>()
        groupProductIPClienteRepository.getAll().forEach {
            var idClienteList: MutableList<GroupProductIPCliente> = mutableListOf()
            // A null entry produces the key "null" from Kotlin's nullable toString; it is never
            // added to a list, so that key holds an empty list or the list already stored.
            if (!idGroupProductMap.containsKey(it?.idCliente.toString())) {
                if (it != null) {
                    idClienteList = mutableListOf(it)
                }
            } else {
                val existingList = idGroupProductMap[it?.idCliente.toString()]
                if (existingList != null) {
                    idClienteList = existingList
                }
                if (it != null) {
                    idClienteList.add(it)
                }
            }
            // Rewritten on every pass, which on an existing key stores the same list object back.
            idGroupProductMap[it?.idCliente.toString()] = idClienteList
        }
        return idGroupProductMap
    }

    // With withSchedule, a cobertura with an entry neither covered this month nor scheduled for today is left empty
    private fun buildCoberturaGroupMap(items: MutableList<GroupProductIPCliente>?, withSchedule: Boolean): HashMap<Long, MutableList<Long>> {
        val coberturaGroupMap = HashMap<Long, MutableList<Long>>()
        val unvisitedCoberturas: MutableSet<Long> = mutableSetOf<Long>()

        // A null or empty list yields an empty map, so no cobertura counts as covered.
        if (!items.isNullOrEmpty()) {
            items.forEach { item ->
                val groupProductIds = coberturaGroupMap[item.idGroupProductCobertura] ?: mutableListOf()
                when {
                    // Only in schedule mode, an entry neither covered this month nor scheduled for
                    // today empties its cobertura, dropping ids already gathered, and marks it so
                    // later entries are skipped.
                    !item.cubiertoMes && !item.scheduleDay && withSchedule -> {
                        unvisitedCoberturas.add(item.idGroupProductCobertura)
                        coberturaGroupMap[item.idGroupProductCobertura] = mutableListOf()
                    }
                    item.idGroupProductCobertura in unvisitedCoberturas -> {
                        return@forEach
                    }
                    // Uncovered entries add their group product when scheduled today or when the
                    // schedule is ignored.
                    !item.cubiertoMes && (item.scheduleDay || !withSchedule) -> {
                        groupProductIds.add(item.idGroupProduct)
                        coberturaGroupMap[item.idGroupProductCobertura] = groupProductIds
                    }
                    else -> {
                        // Entries already covered this month add no id but still create the key,
                        // so a cobertura whose entries are all covered keeps an empty list and is
                        // not counted.
                        coberturaGroupMap[item.idGroupProductCobertura] = groupProductIds
                    }
                }
            }
        }
        return coberturaGroupMap
    }

    private fun findGroupProductIds(codMaterial: String, allGroupProductArticles: List<GroupProductArticulo?>?): MutableList<Long> {
        val groupProductIds: MutableList<Long> = mutableListOf<Long>()

        // Every matching link adds its id, so repeated links give repeated ids.
        allGroupProductArticles?.forEach { groupProductArticle ->
            if (groupProductArticle?.idGroupProductArticulo == codMaterial && groupProductArticle?.idGroupProduct != null) {
                groupProductIds.add(groupProductArticle.idGroupProduct)
            }
        }
        return groupProductIds
    }

    private suspend fun getPedidosAndIDGPMaps(pedidos: List<Pedido>): PedidosAndIDGPMaps {
        val pedidosByClienteMap: HashMap<String, MutableList<Pedido>> = HashMap()
        val idGroupProductArticuloMap = HashMap<String, MutableList<Long>>()

        val allGroupProductArticles = groupProductArticleRepository.getAll()

        for (pedido in pedidos) {
            val codigoCliente = pedido.clienteCodigo
            var pedidosList: MutableList<Pedido> = mutableListOf()
            // Orders are grouped by clienteCodigo in input order.
            if (!pedidosByClienteMap.containsKey(codigoCliente)) {
                pedidosList = mutableListOf(pedido)
            } else if (pedidosByClienteMap[codigoCliente] != null) {
                pedidosList = pedidosByClienteMap[codigoCliente]!!
                pedidosList.add(pedido)
            }

            pedidosByClienteMap[codigoCliente] = pedidosList
            for (item in pedido.items) {
                val codigoArticulo = item.codProducto
                val groupProductIds = findGroupProductIds(codigoArticulo, allGroupProductArticles)
                // The first non-empty list found for an article code is kept; codes with no group
                // products never enter the map.
                if (groupProductIds.isNotEmpty() && !idGroupProductArticuloMap.containsKey(codigoArticulo)) {
                    idGroupProductArticuloMap[codigoArticulo] = groupProductIds
                }
            }
        }

        return PedidosAndIDGPMaps(pedidosByClienteMap, idGroupProductArticuloMap)
    }

    companion object {
        private val TAG = GetAvanceGeneralMonthlyUseCase::class.java.simpleName
    }
}
