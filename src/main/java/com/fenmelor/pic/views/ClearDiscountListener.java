/*
 * Handles the dialog's clear button. When the screen's combined discount list has entries, it asks
 * for confirmation in a non-cancelable dialog and leaves the actual clearing to
 * ConfirmClearListener.
 */
package com.fenmelor.pic.views;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmelor.pic.R;

public class ClearDiscountListener implements View.OnClickListener {
    public final OpenDiscountDialogListener dialogListener;
    public final TextView totalText;

    public ClearDiscountListener(OpenDiscountDialogListener dialogListener, TextView totalText) {
        this.dialogListener = dialogListener;
        this.totalText = totalText;
    }

    @Override
    public void onClick(View v) {
        // An empty list needs no clearing, so no dialog opens.
        if (!dialogListener.screen.descuentosCombinados.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogListener.screen, R.style.QuestionAlertDialogTheme);
            // setCancelable(false) forces a choice between Si, which runs ConfirmClearListener,
            // and No, which just closes the question.
            builder.setTitle("Advertencia!")
                    .setIcon(R.mipmap.ic_dialog_alert_light)
                    .setCancelable(false)
                    .setMessage(dialogListener.screen.getString(R.string.msg_borrar_descuentos_combinados_actuales_dialog))
                    .setPositiveButton("Si", new ConfirmClearListener(this))
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    })
                    .create().show();
        }
    }
}
