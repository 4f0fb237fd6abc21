/*
 * On click, asks the user to confirm a credit note for one comprobante, using a themed alert
 * dialog on the items screen. A confirmation is passed to ConfirmCreditNoteListener, which reads
 * this listener's items and comprobante fields.
 */
package com.fenmelor.pic.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Comprobante;

public class CreditNoteClickListener implements View.OnClickListener {

    public final ListaPedidosItems items;
    public final Comprobante comprobante;
    public final AlertDialog dialog;

    public CreditNoteClickListener (ListaPedidosItems items, Comprobante comprobante, AlertDialog dialog) {
        this.items = items;
        this.comprobante = comprobante;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AlertDialog alertDialog = new AlertDialog.Builder(items, R.style.QuestionAlertDialogTheme).create();
        // Setting Dialog Title
        alertDialog.setTitle("Advertencia!");

        // Setting Dialog Message
        alertDialog.setMessage(items.getResources().getString(R.string.dialog_desea_hacer_nota_credito));

        // The affirmative "Si" answer sits in the negative button slot, and this is the button
        // that triggers the credit note.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Si", new ConfirmCreditNoteListener(this));

        // "Cancelar" uses the positive slot and only dismisses the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();

        // The dialog given to the constructor is cancelled once the question is shown; a null
        // dialog is skipped.
        Dialog dialog = this.dialog;
        if(dialog != null){
            dialog.cancel();
        }
    }
}
