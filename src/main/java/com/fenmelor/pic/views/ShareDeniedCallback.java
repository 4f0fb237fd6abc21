/*
 * Rationale callback for the share flow: it shows the same explanatory message dialog as the open
 * flow, using the msgExplicativoPermisoAArchivosPedido string on the items screen.
 */
package com.fenmelor.pic.views;

import com.fenmelor.pic.R;

import app.permission.PermissionDialogs;
import app.permission.PermissionRationaleCallback;

public class ShareDeniedCallback implements PermissionRationaleCallback {
    public final ShareClickListener parent;

    public ShareDeniedCallback(ShareClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onPermissionRationale(String permission) {
        PermissionDialogs.showMessageDialog(parent.parent.items, parent.parent.items.getString(R.string.msgExplicativoPermisoAArchivosPedido));
    }
}
