/*
 * Shows the two permission-related alert dialogs. Both use the same themed style and title, and
 * neither can be dismissed by a back press or an outside touch. One explains why permissions are
 * needed and offers to open this app's system settings screen through
 * PermissionRequester.openAppSettings; the other shows a message from the caller with a single OK
 * button. Each method returns without showing anything when its context is null.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenmelor.pic.R;

public class PermissionDialogs {

    public static void showSettingsDialog(final Activity activity, final int requestCode)
    {
        if (activity == null) return;

        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.QuestionAlertDialogTheme)
                .setTitle(R.string.msgTituloDialogPermisosRequeridos)
                .setMessage(R.string.msgExplicativoPermisos)
                .setPositiveButton(R.string.settings_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {
                        // The settings screen is started for a result with requestCode, so the
                        // activity receives a result with that code when the user comes back.
                        PermissionRequester.openAppSettings(activity, requestCode);
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {

                    }
                })
                .setCancelable(false)
                .create();

        dialog.show();
    }


    public static void showMessageDialog(Context ctx, String msg)
    {
        if (ctx == null) return;

        AlertDialog dialog = new AlertDialog.Builder(ctx, R.style.QuestionAlertDialogTheme)
                .setTitle(R.string.msgTituloDialogPermisosRequeridos)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {

                    }
                })
                .setCancelable(false)
                .create();

        dialog.show();
    }
}
