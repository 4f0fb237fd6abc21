/*
 * Adds a suppressed exception through ThrowableHelper, skipping the case where both are the same
 * object.
 */
package util.compat

import app.util.ThrowableHelper

fun Throwable.addSuppressedException(suppressedException: Throwable) {
    if (this !== suppressedException) {
        ThrowableHelper.implementations.addSuppressed(this, suppressedException)
    }
}
