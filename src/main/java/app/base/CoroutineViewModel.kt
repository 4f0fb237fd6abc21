package app.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class CoroutineViewModel : ObservableStateViewModel() {
    /**
     * A single parent Job for every coroutine launched in scope, so cancelling it stops them all
     * at once.
     */
    private val viewModelJob = Job()
    private val viewModelScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    /**
     * El scope para la ejecución de las corrutinas.
     */
    val scope: CoroutineScope
        get() = viewModelScope

    /**
     * The superclass cleanup runs first, then all coroutines are cancelled.
     */
    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel() // Cancela todos los trabajos de corrutinas relacionados con este ViewModel
    }
}
