/*
 * Handles the Compartir button. It matches the open handler, but it also carries the client email
 * and sends the permission outcome to ShareOpenPdfCallback, SharePermissionCallback or
 * ShareDeniedCallback.
 */
package com.fenmelor.pic.views;

import android.Manifest;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.permission.PermissionRequester;

public class ShareClickListener implements DialogInterface.OnClickListener {
    public final DownloadPdfClickListener parent;
    public final AlertDialog.Builder builder;
    public final String url;
    public final String downloadPath;
    public final String fileName;
    /**
     * Empty when no client was found for the comprobante; DownloadPdfClickListener never passes
     * null here.
     */
    public final String email;

    public ShareClickListener(DownloadPdfClickListener parent, AlertDialog.Builder builder, String url, String downloadPath, String fileName, String email){
        this.parent = parent;
        this.builder = builder;
        this.url = url;
        this.downloadPath = downloadPath;
        this.fileName = fileName;
        this.email = email;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the same permission and request code, 100, as the open flow, and replaces any
        // request already stored on the items screen.
        parent.items.permissionRequest = PermissionRequester.forActivity(parent.items)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new ShareOpenPdfCallback(this))
                .onPermanentlyDenied(new SharePermissionCallback(this))
                .onRationale(new ShareDeniedCallback(this))
                .request(100);
        // Cleared right after the request is issued, whatever the permission result turns out to
        // be.
        parent.items.busy = false;
    }
}
