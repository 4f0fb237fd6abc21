package event

import androidx.lifecycle.Observer
import resource.Resource

/**
 * Observes a LiveData of [Resource] and hands each content to [onEventUnhandledContent] once:
 * a content already handled (for example redelivered after a configuration change) is skipped.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Resource<T>> {
    override fun onChanged(value: Resource<T>) {
        value.getContentIfNotHandled()?.let { onEventUnhandledContent(it) }
    }
}
