package app.base

import androidx.databinding.ViewDataBinding
import dagger.android.support.DaggerDialogFragment

/**
 * Dagger dialog base; T only restricts subclasses to ViewDataBinding types.
 */
abstract class StateViewModel<T : ViewDataBinding> : DaggerDialogFragment() {

    /**
     * While loading, the dialog cannot be closed with back or an outside touch.
     */
    fun setLoading(loading: Boolean) {
        isCancelable = !loading
    }
}
