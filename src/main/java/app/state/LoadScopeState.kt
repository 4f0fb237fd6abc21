/*
 * Pairs a coroutine scope with the dispatcher for loading work; LoadScope is the only subtype.
 */
package app.state

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

sealed class LoadScopeState {

    class LoadScope(
        val coroutineScope: CoroutineScope,
        val dispatcher: CoroutineDispatcher
    ) : LoadScopeState()

}
