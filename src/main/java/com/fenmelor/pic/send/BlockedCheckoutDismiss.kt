/*
 * Singleton callback that dismisses whichever MaterialDialog it receives, usable as a
 * (MaterialDialog) -> Unit listener.
 */
package com.fenmelor.pic.send

import com.afollestad.materialdialogs.MaterialDialog

object BlockedCheckoutDismiss : (MaterialDialog) -> Unit {
    fun dismissDialog(materialDialog: MaterialDialog){
        materialDialog.dismiss()
    }

    override fun invoke(p1: MaterialDialog) {
        dismissDialog(p1)
    }
}
