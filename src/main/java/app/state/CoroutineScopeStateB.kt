package app.state

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * Active is the only case and keeps a CoroutineScope with its dispatcher.
 */
sealed class CoroutineScopeStateB {
    class Active(
        val coroutineScope: CoroutineScope,
        val dispatcher: CoroutineDispatcher
    ) : CoroutineScopeStateB()
}
