package app.state

import gb.c0_2
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Active is the only case, carrying the c0_2 scope together with its dispatcher.
 */
sealed class ScopeDispatcherStateD {
    class Active(
        val coroutineScope: c0_2,
        val dispatcher: CoroutineDispatcher
    ) : ScopeDispatcherStateD()
}
