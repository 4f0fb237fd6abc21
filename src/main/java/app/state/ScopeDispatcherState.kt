package app.state

import gb.c0_2
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The only subclass is Active, which pairs a c0_2 scope with its dispatcher.
 */
sealed class ScopeDispatcherState {
    class Active(
        val coroutineScope: c0_2,
        val dispatcher: CoroutineDispatcher
    ) : ScopeDispatcherState()
}
