/*
 * Runs when clearing is confirmed: it empties the screen's discount list, refreshes the dialog's
 * list view, turns isBonusEnabled off, and resets the description field and the total label to "(
 * %)".
 */
package com.fenmelor.pic.views;

import android.content.DialogInterface;

public class ConfirmClearListener implements DialogInterface.OnClickListener {
    public final ClearDiscountListener clearListener;

    public ConfirmClearListener(ClearDiscountListener clearListener) {
        this.clearListener = clearListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clearListener.dialogListener.screen.isBonusEnabled = false;
        clearListener.dialogListener.screen.descuentosCombinados.clear();
        clearListener.dialogListener.screen.adapterOpciones.notifyDataSetChanged();

        clearListener.dialogListener.screen.txtDesc.setText("");
        clearListener.totalText.setText("( %)");
    }
}
