package app.state

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * Active is the only case; it bundles a CoroutineScope with a dispatcher.
 */
sealed class ScopeDispatcherStateC {
    class Active(
        val coroutineScope: CoroutineScope,
        val dispatcher: CoroutineDispatcher
    ) : ScopeDispatcherStateC()
}
