/*
 * Key for elements of subtype E under baseKey: topmostKey follows nested AbstractContextKeys up to
 * the root key, and safeCast decides whether an element really is an E.
 */
package coroutine.core

import kotlin.coroutines.CoroutineContext

abstract class AbstractContextKey<B : CoroutineContext.Element, E : B>(
    baseKey: CoroutineContext.Key<B>,
    @Suppress("PropertyName") @JvmField
    
        val safeCast: (CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {

    @Suppress("MemberVisibilityCanBePrivate")
    val topmostKey: CoroutineContext.Key<*> =
        if (baseKey is AbstractContextKey<*, *>) baseKey.topmostKey else baseKey

    
    fun isSubKeyOf(key: CoroutineContext.Key<*>): Boolean = key === this || topmostKey === key

    fun tryCast(element: CoroutineContext.Element): E? = safeCast(element)
}
