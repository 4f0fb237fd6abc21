/*
 * Builds the coroutine for the receiver lambda, routes it through the context interceptor, and
 * starts it by resuming with Unit.
 */
package coroutine.core

import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

fun <R, T> (suspend R.() -> T).startCoroutine(
    receiver: R, completion: kotlin.coroutines.Continuation<T>
) {
    createCoroutineUnintercepted(receiver, completion)
        .intercepted().resumeWith(Result.success(Unit))
}
