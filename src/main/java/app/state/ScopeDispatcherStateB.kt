package app.state

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * Same shape as ScopeDispatcherState: Active holds a CoroutineScope and a dispatcher.
 */
sealed class ScopeDispatcherStateB {
    class Active(
        val coroutineScope: CoroutineScope,
        val dispatcher: CoroutineDispatcher
    ) : ScopeDispatcherStateB()
}
