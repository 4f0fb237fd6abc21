package app.splash

import android.content.Context
import androidx.lifecycle.ViewModel
import com.fenmelor.pic.model.MyApp

/**
 * Loads what the start needs before any screen reads it: the app version and device id (which
 * the server URLs carry), then the stored licence, which also builds those URLs.
 */
class SplashViewModel : ViewModel() {

    var empresa: String = ""
        private set
    var version: String = ""
        private set

    /**
     * Returns true when a licence is stored.
     */
    fun start(context: Context): Boolean {
        val dataSync = MyApp.getInstance().dataSync
        dataSync.loadAppVersion(context)
        dataSync.loadAndroidId(context)
        val licensed = dataSync.restoreLicense(context)
        val preferences = MyApp.getInstance().appPreferences
        empresa = if (licensed) preferences.filtroCliente else ""
        version = preferences.cacheModo ?: ""
        return licensed
    }
}
