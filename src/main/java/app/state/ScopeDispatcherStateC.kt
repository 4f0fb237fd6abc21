package app.state

import gb.c0_2
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Active is the only case; it bundles a c0_2 scope with a dispatcher.
 */
sealed class ScopeDispatcherStateC {
    class Active(
        val coroutineScope: c0_2,
        val dispatcher: CoroutineDispatcher
    ) : ScopeDispatcherStateC()
}
