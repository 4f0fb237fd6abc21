package app.base

import app.ui.progress.ProgressOverlay
import dagger.android.support.DaggerFragment

open class LoadingViewModel : DaggerFragment() {

    //Controlador de UI para el mostrar un bloqueo o un loading
    lateinit var loadingViewManager: ProgressOverlay

    /**
     * loadingViewManager must be assigned before either call, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    fun hideLoading() {
        loadingViewManager.hide()
    }

    /**
     * message : Descripción de la carga.
     * blocking: indica si se debe bloquear la UI
     **/
    fun showLoading(message: String, blocking: Boolean = true) {
        loadingViewManager.show(message, blocking)
    }
}
