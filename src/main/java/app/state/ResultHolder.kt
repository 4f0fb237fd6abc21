package app.state

import livedata.ResultLiveData

abstract class ResultHolder<P, R> {
    protected val holder = ResultLiveData<R>()

    /**
     * Subclasses may override this to expose the slot differently.
     */
    open fun getLiveData() = holder

    /**
     * Starts the work for the given parameters; the result arrives through holder.
     */
    abstract fun execute(parameters: P)

    operator fun invoke(parameters: P) = execute(parameters)
}
