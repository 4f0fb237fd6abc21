/*
 * Runs when storage permission is granted in the share flow and downloads the PDF with the first
 * boolean false, the second true and the client email, the reverse of the open flow.
 */
package com.fenmelor.pic.views;

import com.fenmelor.pic.util.FileUtils;

import app.permission.Action;

public class ShareOpenPdfCallback implements Action {
    public final ShareClickListener parent;

    public ShareOpenPdfCallback(ShareClickListener parent){
        this.parent = parent;
    }

    @Override
    public void run() {
        FileUtils.downloadFile(parent.builder.getContext(), parent.parent.items, parent.url, parent.downloadPath, parent.fileName, "application/pdf", false, true, parent.email);
    }
}
