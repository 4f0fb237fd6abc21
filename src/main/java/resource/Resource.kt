package resource

/**
 * Wraps a result that must be acted on once (a save, a send): getContentIfNotHandled hands the
 * content out the first time only, peekContent always.
 */
open class Resource<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T = content
}
