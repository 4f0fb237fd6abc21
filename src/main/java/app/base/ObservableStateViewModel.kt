package app.base

import androidx.lifecycle.g_2
import b1.m_2
import b1.p_2

abstract class ObservableStateViewModel : p_2() {

    // Lista de los estados observados, para poder quitar luego sus observadores
    private val observedStates = ArrayList<g_2<*>>()

    // Función para observar un estado y registrar su observador
    fun <T> observeState(owner: b1.g_2, state: g_2<T>, observer: m_2<T>) {
        // Ties the observer to owner's lifecycle. Observing the same state twice stores it twice,
        // which removal tolerates.
        state.g(owner, observer)
        // Registra el estado observado para poder quitar luego sus observadores
        observedStates.add(state)
    }

    // Función genérica para remover observadores de todos los estados registrados
    fun removeObservers(owner: b1.g_2) {
        // Removes observers only for this owner, but clears the whole list, so states observed
        // with other owners stop being tracked.
        observedStates.forEach { state ->
            state.m(owner)
        }
        // Limpia la lista para asegurarse de que no haya referencias residuales
        observedStates.clear()
    }
}
