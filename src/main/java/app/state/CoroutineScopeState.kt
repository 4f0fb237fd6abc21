package app.state

import gb.c0_2
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Active is the only case, holding a c0_2 scope and the dispatcher used with it.
 */
sealed class CoroutineScopeState {
    class Active(
        val coroutineScope: c0_2,
        val dispatcher: CoroutineDispatcher
    ) : CoroutineScopeState()
}
