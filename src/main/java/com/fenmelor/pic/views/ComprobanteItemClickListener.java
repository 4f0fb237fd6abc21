/*
 * Handles taps on the stored-voucher list. It reads the tapped entry's PDF link, file name and
 * client code, then offers to open the PDF or share it by e-mail with the client, each after a
 * WRITE_EXTERNAL_STORAGE permission request. It uses the activity's accionEnCurso flag so that
 * only one tap is handled at a time, and it releases the flag on every path that ends the tap.
 */
package com.fenmelor.pic.views;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import app.model.ScheduleEntry;
import app.permission.Action;
import app.permission.PermissionDialogs;
import app.permission.PermissionRationaleCallback;
import app.permission.PermissionRequester;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.util.FileUtils;

public class ComprobanteItemClickListener implements AdapterView.OnItemClickListener {
    private final AvanceAfipComprobantes comprobantes;

    public ComprobanteItemClickListener(AvanceAfipComprobantes comprobantes){
        this.comprobantes = comprobantes;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap is ignored while another action is still pending.
        if (comprobantes.accionEnCurso)
            return;

        comprobantes.accionEnCurso = true;

        //obtengo el comprobante seleccionado
        ScheduleEntry item = comprobantes.adapterCorrelativos.getItem(position);


        if (item != null) {
            // getCode gives the PDF link and getLocation the base file name; getName gives the
            // client code, used to find the client's e-mail, which stays empty when no client
            // matches.
            final String pdfUrl = item.getCode();
            final String fileName = item.getLocation();
            final String cliente = item.getName();
            final Cliente clienteEntity = MyApp.getInstance().appPreferences.getClienteByCodigo(cliente);
            final String correoCliente = clienteEntity != null ? clienteEntity.email : "";

            final String directory = MyApp.getDownloadsPath();
            // Spaces are removed and ".pdf" is appended, so "FAC A 12" becomes "FACA12.pdf".
            final String fileNameAux = fileName.replace(" ", "") + ".pdf";

            // Without a link no dialog is shown, and the flag is released at the end of the
            // method.
            if (pdfUrl != null && !pdfUrl.isEmpty()) {
                //Agregar el parametro hoja al link del PDF
                String hoja = MyApp.getInstance().appPreferences.getHoja();
                // The hoja preference is appended as a query parameter, the same way the activity
                // builds the links it shares by e-mail.
                String pdfUrl2 = pdfUrl + "&hoja=" + hoja;


                AlertDialog.Builder adb = new AlertDialog.Builder(comprobantes, R.style.QuestionAlertDialogTheme);
                adb.setMessage(comprobantes.getResources().getString(R.string.lista_pedidos_items_dialog_descargar_pdf_msg))
                        .setCancelable(false)
                        .setTitle(comprobantes.getResources().getString(R.string.lista_pedidos_items_dialog_descargar_pdf_title))
                        .setPositiveButton("Abrir", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Abrir requests the permission with code 100. When granted, it
                                // downloads to the downloads path and opens the file (flags true
                                // and false, no recipient); a denial shows the settings dialog
                                // with code 50, and a rationale shows the explanation message.
                                comprobantes.permissionRequest = PermissionRequester.forActivity(comprobantes)
                                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .onGranted(new Action() {
                                            @Override
                                            public void run() {
                                                Context context = adb.getContext();
                                                FileUtils.downloadFile(context, comprobantes, pdfUrl2, directory, fileNameAux, "application/pdf", true, false, null);
                                            }
                                        })
                                        .onDenied(new Action() {
                                            @Override
                                            public void run() {
                                                PermissionDialogs.showSettingsDialog(comprobantes, 50);
                                            }
                                        })
                                        .onRationale(new PermissionRationaleCallback() {
                                            @Override
                                            public void onPermissionRationale(String permission) {
                                                PermissionDialogs.showMessageDialog(comprobantes, comprobantes.getString(R.string.msgExplicativoPermisoAArchivosPedido));
                                            }
                                        }).request(100);

                                // Se libera la variable de control para permitir otras interacciones
                                comprobantes.accionEnCurso = false;
                            }
                        }).setNegativeButton("Compartir", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Compartir makes the same permission request, then downloads the same
                        // file with the flags reversed and the client's e-mail as recipient.
                        comprobantes.permissionRequest = PermissionRequester.forActivity(comprobantes)
                                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .onGranted(new Action() {
                                    @Override
                                    public void run() {
                                        Context context = adb.getContext();
                                        FileUtils.downloadFile(context, comprobantes, pdfUrl2, directory, fileNameAux, "application/pdf", false, true, correoCliente);
                                    }
                                })
                                .onDenied(new Action() {
                                    @Override
                                    public void run() {
                                        PermissionDialogs.showSettingsDialog(comprobantes, 50);
                                    }
                                })
                                .onRationale(new PermissionRationaleCallback() {
                                    @Override
                                    public void onPermissionRationale(String permission) {
                                        PermissionDialogs.showMessageDialog(comprobantes, comprobantes.getString(R.string.msgExplicativoPermisoAArchivosPedido));
                                    }
                                }).request(100);

                        // Se libera la variable de control para permitir otras interacciones
                        comprobantes.accionEnCurso = false;
                    }
                }).setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // CANCELO
                        comprobantes.accionEnCurso = false;
                        // Cancel releases the guard before closing, so the next tap is accepted.
                        dialog.cancel();
                    }
                });


                adb.create().show();
                return;
            }
        }
        // Reached when the tapped position has no entry or the entry has no link.
        comprobantes.accionEnCurso = false;
    }
}
