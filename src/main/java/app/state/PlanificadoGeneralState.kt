/*
 * Active bundles a CoroutineScope and its dispatcher with two mutable HashMaps of Long keys to Int
 * counts, Planificado and General, changeable by any holder.
 */
package app.state

import java.util.HashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

sealed class PlanificadoGeneralState {
    class Active(
        val coroutineScope: CoroutineScope,
        val dispatcher: CoroutineDispatcher,
        val quantityByIPCoberturaMap_Planificado: HashMap<Long, Int>,
        val quantityByIPCoberturaMap_General: HashMap<Long, Int>
    ): PlanificadoGeneralState()
}
