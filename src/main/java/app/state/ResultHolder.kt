package app.state

import result.ResultSlot

abstract class ResultHolder<P, R> {
    protected val holder = ResultSlot<R>()

    /**
     * Subclasses may override this to expose the slot differently.
     */
    open fun getPublicHolder() = holder
}
