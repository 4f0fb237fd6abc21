/*
 * Inflates the Avance layout, hands its loadingView to ProgressOverlay and sends Up navigation to
 * the NavController of mainNavigationFragment. loadingViewManager must be set before onCreate
 * reaches setView, or the lateinit access throws.
 */
package com.fenmelor.pic.cmqaxum2.avance

import android.os.Bundle

import androidx.navigation.Navigation

import app.ui.progress.ProgressOverlay
import app.views.BaseActivity2

import com.fenmelor.pic.R
import com.fenmelor.pic.util.dialog.ICustomDialogCallback

import javax.inject.Inject

class AvanceActivity : BaseActivity2(), ICustomDialogCallback {

  @Inject
  lateinit var loadingViewManager: ProgressOverlay

  override fun onSupportNavigateUp(): Boolean {
    val navController = Navigation.findNavController(this, R.id.mainNavigationFragment)
    return navController.navigateUp()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_avancemonthly)

    // Loading view
    loadingViewManager.setView(findViewById(R.id.loadingView))

  }

  companion object {
  }

  /**
   * Both dialog callbacks are empty, so confirm and cancel results are ignored.
   */
  override fun onConfirm(tag: String) {
  }

  override fun onCancel(tag: String) {
  }

}
