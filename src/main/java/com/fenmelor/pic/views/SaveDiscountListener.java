/*
 * Handles the dialog's save button, which both adds and applies. With text in the input it appends
 * that percentage exactly like the plus button; with an empty input it applies the collected
 * discounts to the screen.
 */
package com.fenmelor.pic.views;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class SaveDiscountListener implements View.OnClickListener {
    public final OpenDiscountDialogListener dialogListener;
    public final EditText input;
    public final TextView totalText;
    public final ListView list;
    public final Dialog dialog;

    public SaveDiscountListener(OpenDiscountDialogListener dialogListener, EditText input, TextView totalText, ListView list, Dialog dialog) {
        this.dialogListener = dialogListener;
        this.input = input;
        this.totalText = totalText;
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!input.getText().toString().isEmpty()) {
            dialogListener.screen.descuentosCombinados.add(input.getText().toString() + " %");
            dialogListener.screen.adapterOpciones.notifyDataSetChanged();
            totalText.setText("(" + dialogListener.screen.calcularDescuentoCombinado() + " %)");
            // Same delayed scroll to the last row as the plus button.
            list.postDelayed(new ScrollAfterSaveRunnable(this), 150L);
            input.setText("");
            input.requestFocus();
            input.setSelection(input.getText().toString().length());

        } else {
            // Applying needs at least two entries: with ["10 %", "5 %"] isBonusEnabled is set,
            // txtDesc gets the combined value and the dialog closes; with one entry only a toast
            // is shown. An empty list does nothing.
            if (!dialogListener.screen.descuentosCombinados.isEmpty()) {

                if (dialogListener.screen.descuentosCombinados.size() > 1) {
                    dialogListener.screen.isBonusEnabled = true;

                    dialogListener.screen.txtDesc.setText(dialogListener.screen.calcularDescuentoCombinado());
                    dialog.dismiss();

                } else {
                    Toast.makeText(dialogListener.screen.getApplicationContext(), "Para aplicar es necesario 2 o mas descuentos.", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
