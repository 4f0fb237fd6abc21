package app.state

import gb.c0_2
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Active is the only case and keeps a c0_2 scope with its dispatcher.
 */
sealed class CoroutineScopeStateB {
    class Active(
        val coroutineScope: c0_2,
        val dispatcher: CoroutineDispatcher
    ) : CoroutineScopeStateB()
}
