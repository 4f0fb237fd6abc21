/*
 * Handles the PDF dialog's Cancelar button by clearing the shared busy flag and cancelling the
 * dialog.
 */
package com.fenmelor.pic.views;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public final DownloadPdfClickListener parent;

    public CancelClickListener(DownloadPdfClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without this reset, later taps on the download button would return early.
        parent.items.busy = false;
        dialog.cancel();
    }
}
