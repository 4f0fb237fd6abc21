/*
 * Fetches a MaterialDialog action button by the WhichButton index, and throws
 * IllegalStateException when no buttons layout or button array is attached.
 */
package app.dialogs2

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.internal.button.DialogActionButton

fun MaterialDialog.getActionButton(which: WhichButton): DialogActionButton {
    return this.view.buttonsLayout?.actionButtons?.get(which.index)
        ?: throw IllegalStateException("The dialog does not have an attached buttons layout.")
}
