/*
 * Carries a coroutine scope and dispatcher together in ScopeDispatch, the only subtype.
 */
package app.state

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

sealed class ScopeState {
    class ScopeDispatch(
        val coroutineScope: CoroutineScope,
        val dispatcher: CoroutineDispatcher
    ) : ScopeState()
}
