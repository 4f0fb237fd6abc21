package app.state

import gb.c0_2
import java.util.HashMap
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Active keeps the Planificado and General quantity maps separate, each mapping a Long key to an
 * Int count.
 */
sealed class PlanificadoGeneralState {
    class Active(
        val coroutineScope: c0_2,
        val dispatcher: CoroutineDispatcher,
        val quantityByIPCoberturaMap_Planificado: HashMap<Long, Int>,
        val quantityByIPCoberturaMap_General: HashMap<Long, Int>
    ): PlanificadoGeneralState()
}
