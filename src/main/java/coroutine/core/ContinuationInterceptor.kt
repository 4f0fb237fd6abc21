/*
 * Context element that wraps continuations; get and minusKey answer both its own Key and
 * polymorphic keys rooted at it.
 */
package coroutine.core

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

interface ContinuationInterceptor : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<ContinuationInterceptor>

    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    fun releaseContinuation(continuation: Continuation<*>)

    /**
     * A polymorphic key matches only if it is, or has as its root, this element's key and tryCast
     * accepts this element; otherwise only the exact Key object matches.
     */
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        if (key is AbstractContextKey<*, *>) {
            @Suppress("UNCHECKED_CAST")
            return if (key.isSubKeyOf(this.key)) key.tryCast(this) as? E else null
        }
        @Suppress("UNCHECKED_CAST")
        return if (Key === key) this as E else null
    }

    /**
     * Mirrors get: the element is dropped, leaving an empty context, only for a key that get would
     * match.
     */
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (key is AbstractContextKey<*, *>) {
            return if (!key.isSubKeyOf(this.key) || key.tryCast(this) == null)
                this
            else
                EmptyCoroutineContext
        }
        return if (Key === key) EmptyCoroutineContext else this
    }
}
