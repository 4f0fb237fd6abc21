package app.dispatch

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext

/**
 * Dispatches execution onto the thread of [handler].
 */
internal class HandlerDispatcher private constructor(
    private val handler: Handler,
    val name: String?,
    private val immediate: Boolean
) : MainDispatcherBase() {

    constructor(
        handler: Handler,
        name: String? = null
    ) : this(
        handler, name, false
    )

    @Volatile
    private var cachedImmediate: HandlerDispatcher? = if (immediate) this else null

    /**
     * Built once and reused. An immediate dispatcher returns itself, which stops the chain of
     * instances.
     */
    private val immediateDispatcher: HandlerDispatcher =
        cachedImmediate ?: HandlerDispatcher(handler, name, true).also { cachedImmediate = it }

    override fun r(): HandlerDispatcher = immediateDispatcher

    override fun e(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    /**
     * The immediate variant dispatches only when called from another looper; on the handler's own
     * thread the block may run in place.
     */
    override fun p(context: CoroutineContext): Boolean =
        !immediate || Looper.myLooper() != handler.looper

    /**
     * Equality depends only on handler identity; name and immediate are ignored, which matches
     * hashCode.
     */
    override fun equals(other: Any?): Boolean = other is HandlerDispatcher && other.handler === handler

    override fun hashCode(): Int = System.identityHashCode(handler)

    /**
     * A non-null C() result takes precedence over the name or the handler text.
     */
    override fun toString(): String = C() ?: (name ?: handler.toString()).let {
        if (immediate) "$it.immediate" else it
    }
}
