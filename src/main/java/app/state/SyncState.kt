package app.state

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * A single-case state that carries the scope and dispatcher used while syncing.
 */
sealed class SyncState {
    class Syncing(val scope: CoroutineScope, val dispatcher: CoroutineDispatcher)
        : SyncState()
}
