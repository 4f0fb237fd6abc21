/*
 * Pairs a coroutine scope with a dispatcher for sync work; SyncScope is the sole subtype.
 */
package app.state

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

sealed class SyncScopeState {

    class SyncScope(
        val coroutineScope: CoroutineScope,
        val dispatcher: CoroutineDispatcher
    ) : SyncScopeState()

}
