/*
 * Rationale callback for the open flow: it shows a message dialog on the items screen with the
 * msgExplicativoPermisoAArchivosPedido text, explaining why file access is needed.
 */
package com.fenmelor.pic.views;

import com.fenmelor.pic.R;

import app.permission.PermissionDialogs;
import app.permission.PermissionRationaleCallback;

public class OpenDeniedCallback implements PermissionRationaleCallback {
    public final OpenClickListener parent;

    public OpenDeniedCallback(OpenClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onPermissionRationale(String permission) {
        PermissionDialogs.showMessageDialog(parent.parent.items, parent.parent.items.getString(R.string.msgExplicativoPermisoAArchivosPedido));
    }
}
