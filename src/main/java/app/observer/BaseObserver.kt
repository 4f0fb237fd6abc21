package app.observer

import androidx.lifecycle.Observer
import resource.Resource

/**
 * Observes a LiveData of Resource and hands each content to onContent once: a content already
 * handled (for example after the view is recreated) is not delivered again.
 */
class BaseObserver<T>(private val onContent: (T) -> Unit) : Observer<Resource<T>> {

    override fun onChanged(value: Resource<T>?) {
        value?.getContentIfNotHandled()?.let(onContent)
    }
}
