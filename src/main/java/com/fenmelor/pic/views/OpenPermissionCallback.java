/*
 * Runs when storage permission is permanently denied in the open flow, and shows the settings
 * dialog on the items screen with code 50.
 */
package com.fenmelor.pic.views;

import app.permission.Action;
import app.permission.PermissionDialogs;

public class OpenPermissionCallback implements Action {
    public final OpenClickListener parent;

    public OpenPermissionCallback(OpenClickListener parent){
        this.parent = parent;
    }

    @Override
    public void run() {
        PermissionDialogs.showSettingsDialog(parent.parent.items, 50);
    }
}
