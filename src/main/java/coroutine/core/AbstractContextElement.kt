/*
 * Context element base whose key is supplied through the constructor.
 */
package coroutine.core

import kotlin.coroutines.CoroutineContext

abstract class AbstractContextElement(
    override val key: CoroutineContext.Key<*>
) : CoroutineContext.Element
