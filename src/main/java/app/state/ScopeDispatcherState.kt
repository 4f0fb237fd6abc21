package app.state

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * The only subclass is Active, which pairs a CoroutineScope with its dispatcher.
 */
sealed class ScopeDispatcherState {
    class Active(
        val coroutineScope: CoroutineScope,
        val dispatcher: CoroutineDispatcher
    ) : ScopeDispatcherState()
}
