/*
 * Android helpers that hand local files to other apps and save downloaded ones. A file is opened
 * with ACTION_VIEW, shared through a chooser, or sent by email through EmailUtil when a delivery
 * address is given. downloadFile ties these together: it fetches a URL through the shared Retrofit
 * service, writes the body to path/fileName with saveResponseBody, and only then opens or shares
 * the result from the callback. Content URIs come from the FileProvider whose authority is the
 * R.string.fileprovider resource, so files must sit under a directory that provider exposes.
 * writeTextFile separately writes text content to a file on disk.
 */
package com.fenmelor.pic.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.MyApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.network.AxPicService;
import app.network.RetrofitClient;
import retrofit2.Call;
import retrofit2.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class FileUtils {

    public static void openFile(Context context, String path, String fileName, String mimeType) {

        String filePath = path + File.separator + fileName;
        File alfaFile = new File(filePath);
        if (alfaFile != null && alfaFile.exists()) {
            Intent target = new Intent(Intent.ACTION_VIEW);
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context, context.getResources().getString(R.string.fileprovider), alfaFile);
                target.setData(contentUri);
                target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent = target;
            } else {
                target.setDataAndType(Uri.fromFile(alfaFile), mimeType);
                intent = Intent.createChooser(target, "Open File");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        }
    }

    public static void openDocument(Context context, String path, String fileName, String mimeType) {
        openFile(context, path, fileName, mimeType);
    }

    public static void shareFile(Context context, String path, String fileName, String deliveryEmail) {
        shareOrEmailFile(context, path, fileName, deliveryEmail);
    }

    public static void shareOrEmailFile(Context context, String path, String fileName, String deliveryEmail) {
        String filePath = path + File.separator + fileName;
        try {

            File alfaFile = new File(filePath);
            if (alfaFile.exists()) {
                // A null or empty deliveryEmail shares through the system chooser, with the type
                // fixed to application/pdf. Otherwise the file name goes to EmailUtil as an
                // attachment relative to path, with the vendor code from preferences in the
                // subject.
                if (deliveryEmail == null || deliveryEmail.isEmpty()) {
                    boolean canAccess = alfaFile.setReadable(true, false);

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Uri contentUri;
                    contentUri = FileProvider.getUriForFile(context, context.getResources().getString(R.string.fileprovider), alfaFile);

                    share.putExtra(Intent.EXTRA_STREAM, contentUri);

                    share.setType("application/pdf");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(share, "Compartir archivo usando");
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(chooser);
                } else {
                    //email

                    String vendor = MyApp.getInstance().appPreferences.getVendorCode();
                    String[] attachments= {fileName };
                    EmailUtil.sendEmailWithAttachments(context, deliveryEmail, "Comprobante " + " (vend. " + vendor + ")", attachments, path);

                }
            } else {
                Toast.makeText(context, "No existe archivo.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any failure is shown to the user and reported to Crashlytics instead of propagating.
            // This includes getUriForFile throwing for a file outside the provider's roots.
            Toast.makeText(context, "Error al compartir: " + e.toString(), Toast.LENGTH_LONG).show();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void downloadFile(final Context context, final Activity activity, String fileURL, final String path, final String fileName, final String mimeType, final boolean isOpenIt, final boolean isShareIt, final String deliveryEmail) {

        // The MyApp downloads directory is created first. If that fails, the method returns before
        // any network call or dialog.
        File pdfDirPath = new File(MyApp.getDownloadsPath());
        if (!pdfDirPath.exists()) {
            boolean ok = pdfDirPath.mkdirs();
            if (!ok) {
                Toast.makeText(context, "Error al crear carpeta", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String filePath = path + File.separator;
        AxPicService service = RetrofitClient.getSharedInstance().getAxPicService();

        // The dialog is shown before the call is enqueued and dismissed on every callback branch,
        // so activity must be a live Activity that can host its window.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "Descargando archivo", "Por favor aguarde...");
        service.downloadUrl(fileURL).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    // The body is written to disk before the dialog is dismissed. After a
                    // successful save, isOpenIt takes precedence over isShareIt; when neither flag
                    // is set, the generic error toast is shown.
                    boolean result = FileUtils.saveResponseBody(response.body(), path, fileName);
                    progressDialog.dismiss();
                    if (result) {
                        if (isOpenIt) {
                            openDocument(context, path, fileName, mimeType);
                        } else {
                            if (isShareIt) {
                                shareFile(context, path, fileName, deliveryEmail);
                            } else {
                                Toast.makeText(context, "Ha ocurrido un error. Intente más tarde", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(context, "Error al grabar archivo.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Non-2xx responses and transport failures (handled in onFailure) show the
                    // same connection message.
                    progressDialog.dismiss();
                    Toast.makeText(context, "Error al conectar. Intente más tarde", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, "Error al conectar. Intente más tarde", Toast.LENGTH_SHORT).show();
            }
        });
    }
    public static boolean writeTextFile(Context context, String contentToweb, String folderName, String filename) {
        // Null or empty content returns false without touching the disk.
        if (contentToweb == null || contentToweb.equals("")) {
            return false;
        }
        // Every "width:100%" in the content becomes "width:160px" before it is written.
        contentToweb = contentToweb.replace("width:100%", "width:160px");

        File folderPath = new File(folderName);
        if (!folderPath.exists()) {
            if (!folderPath.mkdirs()) {
                Log.d("AXPEDIDOS", "Failed to create storage directory");
                return false;
            }
        }

        try {
            // The folder is created with its parents if needed. The file is written with the
            // platform default charset, and any existing file is overwritten.
            String outputFileName = folderPath.getAbsolutePath() + File.separator + filename;

            FileOutputStream fileOut = null;
            OutputStreamWriter outputFileStreamWritter = null;
            try {
                File output = new File(outputFileName);
                output.createNewFile();
                fileOut = new FileOutputStream(output);
                outputFileStreamWritter = new OutputStreamWriter(fileOut);
                outputFileStreamWritter.append(contentToweb);

            } catch (Exception e) {
                // A write error shows a toast and returns false. The finally block still runs, and
                // any exception from closing is caught by the outer handler, which also returns
                // false.
                Toast.makeText(context, "Error. " + e.toString(), Toast.LENGTH_LONG).show();
                return false;
            } finally {
                outputFileStreamWritter.close();
                fileOut.close();
            }
            return true;

        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Streams the body to filePath/fileName in 1 KB chunks, truncating any existing file. Progress
     * is logged against contentLength, which is -1 when the server sends no length. Returns true
     * only after every byte has been written and flushed; an IOException while reading or writing
     * returns false. Both streams are closed in finally.
     */
    public static boolean saveResponseBody(ResponseBody body, String filePath, String fileName) {
        try {
            InputStream is = null;
            OutputStream os = null;

            long total = 0;

            try {
                String fPath = filePath + File.separator + fileName;

                File pdfFile = new File(fPath);
                byte[] buf = new byte[1024];
                int bytesRead;
                long fileSize = body.contentLength();

                is = body.byteStream();
                os = new FileOutputStream(pdfFile);

                while ((bytesRead = is.read(buf)) != -1) {
                    os.write(buf, 0, bytesRead);
                    total += bytesRead;
                    Log.d("AXPEDIDOS", "file download: " + total + " of " + fileSize);
                }

                os.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            // un error al cerrar los streams cuenta como descarga fallida
            return false;
        }
    }
}
