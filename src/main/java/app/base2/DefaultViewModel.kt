/*
 * Adds nothing to CoroutineViewModel except an empty companion object.
 */
package app.base2

import app.base.CoroutineViewModel

class DefaultViewModel : CoroutineViewModel() {
	companion object
}
