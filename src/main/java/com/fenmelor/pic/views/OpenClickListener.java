/*
 * Handles the Abrir button by requesting write access to external storage through
 * PermissionRequester. The outcome goes to OpenPdfCallback, OpenPermissionCallback or
 * OpenDeniedCallback, and each of these reads this listener's fields.
 */
package com.fenmelor.pic.views;

import android.Manifest;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.permission.PermissionRequester;

public class OpenClickListener implements DialogInterface.OnClickListener {
    public final DownloadPdfClickListener parent;
    public final AlertDialog.Builder builder;
    public final String url;
    public final String downloadPath;
    public final String fileName;

    public OpenClickListener(DownloadPdfClickListener parent, AlertDialog.Builder builder, String url, String downloadPath, String fileName){
        this.parent = parent;
        this.builder = builder;
        this.url = url;
        this.downloadPath = downloadPath;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The request is stored in the items screen's permissionRequest field, and the share flow
        // uses the same request code, 100.
        parent.items.permissionRequest = PermissionRequester.forActivity(parent.items)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new OpenPdfCallback(this))
                .onPermanentlyDenied(new OpenPermissionCallback(this))
                .onRationale(new OpenDeniedCallback(this))
                .request(100);
        // busy is cleared as soon as the request is issued, without waiting for any callback.
        parent.items.busy = false;
    }
}
