package com.fenmelor.pic.domain

import app.milavio.GroupProductRepository
import app.milavio.GroupProductSourceEntityRepository
import app.milavio.GroupProductSourceRepository
import app.state.AvanceVolumenState
import app.state.ResultHolder
import app.state.SyncScopeState
import com.fenmelor.pic.cmqaxum2.avancevolumen.adapter.AvanceVolumenAdapter
import com.fenmelor.pic.cmqaxum2.avancevolumendetail.adapter.AvanceVolumenDetailItem
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class AvanceVolumenGeneralDetailMonthlyUseCase constructor(
    groupProductRepository: GroupProductRepository,
    val groupProductSourceRepository: GroupProductSourceRepository,
    val groupProductSourceEntityRepository: GroupProductSourceEntityRepository,
    val groupProductVolumenRepository: GroupProductVolumenRepository
) : ResultHolder<SyncScopeState, AvanceVolumenState>() {

    /**
     * Entry-point method to receive parameters.
     */
    override fun execute(parameters: SyncScopeState) {
        // Resets to Idle first, so a parameter that is not SyncScope leaves the state Idle and
        // launches nothing.
        holder.value = AvanceVolumenState.Idle
        // Use pattern matching to safely extract parameters.
        when (parameters) {
            is SyncScopeState.SyncScope -> {
                launchGeneralDetail(parameters)
            }
            else -> {}
        }
    }

    /**
     * Builds per-source percentages and monthly totals, then publishes them in one
     * AvanceVolumenLoaded update.
     */
    suspend fun getAvanceVolumenGeneralDetail() {
        //Obtener tabla de grupo de producto fuente
        val grupoProductSource = groupProductSourceRepository.getAll()
        val grupoProductSourceData = grupoProductSource?.map {
            it?.copy()
        }
        //Obteniendo el avance por fuente
        val avanceVolumenDetailItems = mutableListOf<AvanceVolumenDetailItem>()
        grupoProductSourceData?.let {
            // Agrupar por idFuenteVolumen y sumar realMes por cada grupo
            val groupedSums = it
                .groupBy { entry -> entry?.idFuenteVolumen }
                .mapValues { (_, entries) -> entries.map { entry -> entry!!.realMes }.sum() }

            // Calcular el total global
            val totalRealMes = groupedSums.values.sum()

            // Obtener todos los elementos GroupProductSourceEntity
            val groupProductSourceEntity = groupProductSourceEntityRepository.getAll()

            // Calcular los porcentajes para cada GroupProductSourceEntity y almacenarlos en la lista
            groupProductSourceEntity?.forEach { entity ->
                if (entity != null) {
                    // Sums are keyed by idFuenteVolumen and looked up by idSource, so both must
                    // use the same ids.
                    val sumaRealMesParaId = groupedSums[entity.idSource]
                    if (sumaRealMesParaId != null) {
                        // Share of the global total as a percentage, e.g. sums 30 and 10 give a
                        // total of 40, so 75% and 25%. A zero total gives 0%.
                        val porcentaje = if (totalRealMes == 0.0) 0.0 else sumaRealMesParaId * 100.0 / totalRealMes
                        avanceVolumenDetailItems.add(
                            AvanceVolumenDetailItem(
                                name = entity.description,
                                amount = porcentaje.toFloat()
                            )
                        )
                    } else {
                        // An entity with no matching source rows still gets an item, at 0%, so
                        // every non-null entity is listed.
                        avanceVolumenDetailItems.add(
                            AvanceVolumenDetailItem(
                                name = entity.description,
                                amount = 0.0f
                            )
                        )
                    }
                }
            }
        }
        //Obteniendo los Volumenes Mensuales
        val volumenMensual = groupProductVolumenRepository.getListVolumen()
        // Paso 2: Inicializar variables para la sumatoria
        var sumRealMonthly = 0.0
        var sumTendenciaMonthly = 0.0
        var sumTargetMonthly = 0.0
        // The daily averages are added across items in the same way as the monthly totals.
        var mediaReal = 0.0
        var mediaNecesaria = 0.0
        // Paso 3: Sumar los valores de cada campo
        volumenMensual?.forEach { item ->
            if (item != null) {
                sumRealMonthly += item.realMonthly
                sumTendenciaMonthly += item.tendenciaMonthly
                sumTargetMonthly += item.targetMonthly
                mediaReal += item.mediaReal
                mediaNecesaria += item.mediaNecesaria
            }
        }
        // Ahora, puedes almacenar las sumatorias en un nuevo ítem

        val avanceVolumenAdapter = AvanceVolumenAdapter(
            name = "GENERAL",
            total = sumRealMonthly,
            real = sumTendenciaMonthly,
            tendencia = sumTargetMonthly,
            percent = mediaReal,
            percentTendencia = mediaNecesaria,
            sources = avanceVolumenDetailItems
        )
        // Items keep the order returned by the entity repository.
        holder.value = AvanceVolumenState.AvanceVolumenLoaded(avanceVolumenAdapter)
    }

    /**
     * Launches the general detail calculation in the given scope, on the given dispatcher.
     */
    fun launchGeneralDetail(syncScope: SyncScopeState.SyncScope) {
        // Runs in the caller's scope and returns at once; the result arrives later through the
        // holder.
        syncScope.coroutineScope.launch {
            withContext(syncScope.dispatcher) {
                getAvanceVolumenGeneralDetail()
            }
        }
    }

    companion object
}
