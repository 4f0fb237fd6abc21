/*
 * Provides a coroutine main dispatcher that posts blocks to an Android Handler. Each instance is
 * paired with an immediate twin that runs inline when the caller is already on the handler's
 * looper. Equality and hash follow handler identity, so a dispatcher and its immediate twin on the
 * same handler compare equal.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.dispatch

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Dispatches execution onto the thread of [handler].
 */
internal class HandlerDispatcher private constructor(
    private val handler: Handler,
    val name: String?,
    private val invokeImmediately: Boolean
) : MainDispatcherBase() {

    constructor(
        handler: Handler,
        name: String? = null
    ) : this(
        handler, name, false
    )

    /**
     * An immediate instance caches itself, so it never creates another twin.
     */
    @Volatile
    private var cachedImmediate: HandlerDispatcher? = if (invokeImmediately) this else null

    /**
     * A normal instance creates its single immediate twin once, at construction.
     */
    private val immediateDispatcher: HandlerDispatcher =
        cachedImmediate ?: HandlerDispatcher(handler, name, true).also { cachedImmediate = it }

    override val immediate: HandlerDispatcher get() = immediateDispatcher

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    /**
     * For example, an immediate dispatcher called on the handler's own looper gets false here and
     * runs the block inline. A normal dispatcher always gets true.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun equals(other: Any?): Boolean = other is HandlerDispatcher && other.handler === handler

    override fun hashCode(): Int = System.identityHashCode(handler)

    /**
     * A non-null toStringInternalImpl() result takes precedence over the name or the handler text.
     */
    override fun toString(): String = toStringInternalImpl() ?: (name ?: handler.toString()).let {
        if (invokeImmediately) "$it.immediate" else it
    }
}
