/*
 * Confirms a credit note: it passes the parent's comprobante to the items screen's
 * cargarDevolucion, then dismisses the question dialog.
 */
package com.fenmelor.pic.views;

import android.content.DialogInterface;

public class ConfirmCreditNoteListener implements DialogInterface.OnClickListener {
    public final CreditNoteClickListener parent;

    public ConfirmCreditNoteListener(CreditNoteClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.items.cargarDevolucion(parent.comprobante);
        dialog.dismiss();
    }
}
