/*
 * A single ThrowableSuppressor, exposed to Java callers as a static field.
 */
package app.util

object ThrowableHelper {
	@JvmField
	val implementations: ThrowableSuppressor = ThrowableSuppressor()
}
