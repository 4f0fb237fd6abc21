package app.state

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * A single-case state that carries the scope and dispatcher of launched coroutine work.
 */
sealed class CoroutineState {
    class Launched(val scope: CoroutineScope, val dispatcher: CoroutineDispatcher)
        : CoroutineState()
}
