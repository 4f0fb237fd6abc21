package app.state

import gb.c0_2
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Same shape as ScopeDispatcherState: Active holds a c0_2 scope and a dispatcher.
 */
sealed class ScopeDispatcherStateB {
    class Active(
        val coroutineScope: c0_2,
        val dispatcher: CoroutineDispatcher
    ) : ScopeDispatcherStateB()
}
