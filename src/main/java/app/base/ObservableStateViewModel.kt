package app.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

abstract class ObservableStateViewModel : ViewModel() {

    // Lista de los estados observados, para poder quitar luego sus observadores
    private val observedStates = ArrayList<LiveData<*>>()

    // Función para observar un estado y registrar su observador
    fun <T> observeState(owner: LifecycleOwner, state: LiveData<T>, observer: Observer<T>) {
        // Ties the observer to owner's lifecycle. Observing the same state twice stores it twice,
        // which removal tolerates.
        state.observe(owner, observer)
        // Registra el estado observado para poder quitar luego sus observadores
        observedStates.add(state)
    }

    // Función genérica para remover observadores de todos los estados registrados
    fun removeObservers(owner: LifecycleOwner) {
        // Removes observers only for this owner, but clears the whole list, so states observed
        // with other owners stop being tracked.
        observedStates.forEach { state ->
            state.removeObservers(owner)
        }
        // Limpia la lista para asegurarse de que no haya referencias residuales
        observedStates.clear()
    }
}
