package app.state

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * A single-case state that carries the scope and dispatcher of running repository work.
 */
sealed class RepositoryState {
    class RepositoryRunning(val scope: CoroutineScope, val dispatcher: CoroutineDispatcher)
        : RepositoryState()
}
