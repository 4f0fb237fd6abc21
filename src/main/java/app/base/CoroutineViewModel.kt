package app.base

import gb.c0_2
import gb.d0_2
import gb.k0_2
import gb.n1_2
import gb.x0_2

abstract class CoroutineViewModel : ObservableStateViewModel() {
    /**
     * A single parent Job for every coroutine launched in scope, so cancelling it stops them all
     * at once.
     */
    private val viewModelJob = n1_2.b(null, 1, null)
    private val viewModelScope = d0_2.a(k0_2.c() + viewModelJob)

    /**
     * El scope para la ejecución de las corrutinas.
     */
    val scope: c0_2
        get() = viewModelScope

    /**
     * The superclass cleanup runs first, then all coroutines are cancelled.
     */
    override fun d() {
        super.d()
        x0_2.a_2.a(viewModelJob, null, 1, null) // Cancela todos los trabajos de corrutinas relacionados con este ViewModel
    }
}
