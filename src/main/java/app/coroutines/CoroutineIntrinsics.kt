/*
 * Exposes the standard coroutine suspension marker through a plain property getter.
 */
package app.coroutines

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

object CoroutineIntrinsics {

    val coroutineSuspended: Any
        get() = COROUTINE_SUSPENDED
}
