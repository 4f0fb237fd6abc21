package app.dispatch

import android.os.Looper
import ib.n_2

internal class MainDispatcherFactory : n_2 {
    /**
     * Ignores allFactories and always builds a dispatcher for the main looper with an async
     * handler.
     */
    override fun b(allFactories: List<n_2>): HandlerDispatcher =
        HandlerDispatcher(Looper.getMainLooper().asHandler(true))

    override fun a(): String =
        "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used"

    override fun c(): Int = Int.MAX_VALUE / 2
}
