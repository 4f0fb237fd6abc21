package app.state

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * Active is the only case, holding a CoroutineScope and the dispatcher used with it.
 */
sealed class CoroutineScopeState {
    class Active(
        val coroutineScope: CoroutineScope,
        val dispatcher: CoroutineDispatcher
    ) : CoroutineScopeState()
}
