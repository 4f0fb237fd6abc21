@file:JvmName("MainDispatcherLoader")

package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper

// Dispatcher on the main looper, or null where it cannot be created
private val mainDispatcher: MainDispatcherBase? = runCatching {
    // runCatching turns any failure to build the dispatcher into null instead of throwing during
    // file initialisation.
    HandlerDispatcher(Looper.getMainLooper().asHandler(true))
}.getOrNull()

/**
 * Creates a `Handler` for this looper; when [async] is set it is made asynchronous where the platform allows it.
 */
internal fun Looper.asHandler(async: Boolean): Handler {
    // On API 28 and above, the public static Handler.createAsync is called reflectively.
    return if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            .invoke(null, this) as Handler
    } else if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // On API 16–27, the hidden constructor's third argument sets async to true. If it is
        // absent, a synchronous handler is returned instead.
        val constructor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.java
            )
        } catch (e: NoSuchMethodException) {
            // Hidden constructor absent. Fall back to non-async constructor.
            return Handler(this)
        }
        constructor.newInstance(this, null, true)
    } else {
        // Runs when async is false or below API 16; the handler is synchronous.
        Handler(this)
    }
}
