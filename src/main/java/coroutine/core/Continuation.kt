/*
 * Receives a coroutine's outcome through resumeWith, along with the context it runs in.
 */
package coroutine.core

import kotlin.coroutines.CoroutineContext

interface Continuation<in T> {
    
    val context: CoroutineContext

    fun resumeWith(result: Result<T>)
}
