/*
 * Appends the typed percentage to the screen's combined discount list when the dialog's plus
 * button is clicked. It then refreshes the list and its total label and scrolls to the new row.
 */
package com.fenmelor.pic.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public class AddDiscountListener implements View.OnClickListener {
    public final OpenDiscountDialogListener dialogListener;
    public final EditText input;
    public final TextView totalText;
    public final ListView list;

    public AddDiscountListener(OpenDiscountDialogListener dialogListener, EditText input, TextView totalText, ListView list) {
        this.dialogListener = dialogListener;
        this.input = input;
        this.totalText = totalText;
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        // Empty input is ignored; typing 5 adds the entry "5 %".
        if (!input.getText().toString().isEmpty()) {
            dialogListener.screen.descuentosCombinados.add(input.getText().toString() + " %");
            dialogListener.screen.adapterOpciones.notifyDataSetChanged();
            totalText.setText("(" + dialogListener.screen.calcularDescuentoCombinado() + " %)");
            list.postDelayed(new ScrollAfterAddRunnable(this), 150L);
            // Clears and refocuses the field so the next percentage can be typed straight away.
            input.setText("");
            input.requestFocus();
            input.setSelection(input.getText().toString().length());
        }

    }
}
