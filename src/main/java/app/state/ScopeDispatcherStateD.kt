package app.state

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * Active is the only case, carrying the CoroutineScope together with its dispatcher.
 */
sealed class ScopeDispatcherStateD {
    class Active(
        val coroutineScope: CoroutineScope,
        val dispatcher: CoroutineDispatcher
    ) : ScopeDispatcherStateD()
}
