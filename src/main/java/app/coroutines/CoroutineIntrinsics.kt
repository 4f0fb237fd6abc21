package app.coroutines

import kotlin.coroutines.intrinsics.CoroutineSingletons

object CoroutineIntrinsics {

    /**
     * Marker a suspend function returns when it suspends instead of completing.
     */
    val coroutineSuspended: Any
        get() = CoroutineSingletons.COROUTINE_SUSPENDED
}
