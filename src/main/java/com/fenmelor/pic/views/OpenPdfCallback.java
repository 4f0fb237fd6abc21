/*
 * Runs when storage permission is granted in the open flow and downloads the PDF through
 * FileUtils.downloadFile, with the first boolean true, the second false and a null email.
 */
package com.fenmelor.pic.views;

import com.fenmelor.pic.util.FileUtils;

import app.permission.Action;

public class OpenPdfCallback implements Action {
    public final OpenClickListener parent;

    public OpenPdfCallback(OpenClickListener parent){
        this.parent = parent;
    }

    @Override
    public void run() {
        FileUtils.downloadFile(parent.builder.getContext(), parent.parent.items, parent.url, parent.downloadPath, parent.fileName, "application/pdf", true, false, null);
    }
}
