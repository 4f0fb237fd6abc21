/*
 * Supplies the coroutines library with a main dispatcher that posts to the main looper through an
 * asynchronous Handler. The library compares loadPriority, here Int.MAX_VALUE / 2 = 1073741823, to
 * choose among factories.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.dispatch

import android.os.Looper
import kotlinx.coroutines.InternalCoroutinesApi

internal class MainDispatcherFactory : kotlinx.coroutines.internal.MainDispatcherFactory {
    override fun createDispatcher(allFactories: List<kotlinx.coroutines.internal.MainDispatcherFactory>): HandlerDispatcher =
        HandlerDispatcher(Looper.getMainLooper().asHandler(true))

    override fun hintOnError(): String =
        "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used"

    override val loadPriority: Int get() = Int.MAX_VALUE / 2
}
