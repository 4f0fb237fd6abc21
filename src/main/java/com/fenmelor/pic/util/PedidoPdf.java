/*
 * Renders a PDF whose label and file prefix depend on a type number, saves it in the downloads
 * folder and shares it. The constructor fixes the label, file name, header date and rows per page.
 * generatePdf draws a header with totals, then addItemPages draws the item rows and starts new
 * pages as the row limit is reached, and the document is written to storageDir under fileName.
 * share opens that same path, so generatePdf must succeed first.
 */
package com.fenmelor.pic.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PedidoPdf {
    public Context context;
    /**
     * Resolved when the object is created, before the constructor body runs; both generatePdf and
     * share read it.
     */
    public String storageDir = MyApp.getDownloadsPath();
    public String fileName;
    public String date;
    /**
     * Items per page, read from preferences after a refresh; addItemPages compares its row counter
     * against this value.
     */
    public int rowsPerPage;
    public long number;
    public String typeLabel;

    public PedidoPdf(Context context, Pedido pedido, int type, long number)
    {
        MyApp.getInstance().appPreferences.refresh();
        rowsPerPage = MyApp.getInstance().appPreferences.getRowsPerPage();

        this.context = context;
        this.number = number;

        String strType = context.getString(R.string.pedidos);
        typeLabel = "Ped.";
        // Types 2 and 4 choose their own prefix and label; any other value keeps the default
        // prefix and "Ped.".
        switch(type){
            case 2: strType = context.getString(R.string.presupuestos); typeLabel = "Pr."; break;
            case 4: strType = context.getString(R.string.devoluciones); typeLabel = "Dev."; break;
        }

        // Separators are stripped from today's ISO date, so YYYY-MM-DD becomes YYYYMMDD and the
        // name reads prefix_YYYYMMDD_number.pdf. The same type and number on the same day map to
        // the same file.
        fileName = strType + "_" +  DateUtil.todayIsoDate().replace("-","").replace("_","").replace("/","") + "_" + number;
        fileName += ".pdf";

        date = DateUtil.formatDateTime(DateUtil.now().getTime(), false);
        // A given order's own date replaces the current time.
        if ( pedido != null ) date = pedido.getFecha();
    }

    public void share(Context context) {
        try {
            String path = storageDir + File.separator + fileName;
            File f = new File(path);

            // Only a file already written by generatePdf to the same folder and name is shared;
            // otherwise a toast reports that it is missing.
            if (f.exists()) {

                FireBaseUtil.logAnalyticsEvent(context, "OPERACIONES_PEDIDO", "COMPARTIR_PDF", "COMPARTIR_PDF");

                // Makes the file readable by everyone, not only by its owner.
                f.setReadable(true, false);

                Intent intent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK on both intents lets this start from a context that is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = FileProvider.getUriForFile(context, context.getResources().getString(R.string.fileprovider), f);
                intent.putExtra(Intent.EXTRA_STREAM,  uri );
                intent.setType("application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent shareIntent = Intent.createChooser(intent, "Compartir archivo usando");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(shareIntent);
            } else {
                Toast.makeText(context, "No existe archivo pdf.", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e) {
            // Any failure, such as a path outside the provider's configured folders, is shown in a
            // toast and reported to Crashlytics.
            Toast.makeText(context, "Error al compartir pdf: " + e.toString(), Toast.LENGTH_LONG).show();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public String generatePdf (List<PdfItem> data, String subTotal, String descuento, String impuestos, String total)
    {
        // Returns "OK" or an error message. Below KitKat nothing is drawn or written, and "OK" is
        // still returned.
        String result = "OK";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            try {
                PdfDocument document = new PdfDocument();
                // Pages are 500 by 750 points; the header and totals use fixed baselines from 20
                // to 99 on this first page.
                PdfDocument.PageInfo pageInfo_1 = new PdfDocument.PageInfo.Builder(500, 750, 1).create();
                PdfDocument.Page page_1 = document.startPage(pageInfo_1);
                Canvas canvas = page_1.getCanvas();
                Paint paint = new Paint();

                // Style 2 is italic; style 1, used for the labels, is bold.
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, 2));
                paint.setColor(Color.BLACK);
                canvas.drawText(typeLabel + " n\u00b0: ", 10, 20, paint);
                canvas.drawText(String.valueOf(number), 70, 20, paint);

                canvas.drawText("Fecha: ", 10, 33, paint);
                canvas.drawText(date , 70, 33, paint);

                paint.setColor(context.getResources().getColor(R.color.estadoPedidos));
                // A colored rule under the header at y 37, running from x 10 to 490.
                canvas.drawLine(10,37,490,37, paint);

                paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
                paint.setColor(Color.BLACK);

                canvas.drawText("SubTotal: ", 10, 57, paint);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                canvas.drawText(subTotal, 80, 57, paint);

                paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
                canvas.drawText("Desc: ", 10, 70, paint);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                canvas.drawText(descuento, 80, 70, paint);

                paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
                canvas.drawText("Imp: ", 10, 83, paint);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                canvas.drawText(impuestos, 80, 83, paint);

                paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
                // Only the total line is drawn at size 16; addItemPages sets its own sizes for
                // each item.
                paint.setTextSize(16);
                canvas.drawText("Total: ", 10, 99, paint);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                canvas.drawText(total, 80, 99, paint);

                // Items start below the totals. The returned page may be a later one, and it is
                // the page that still needs finishing.
                page_1 = addItemPages(data, paint, canvas, 10, 99, 500, 750, page_1, document);
                // PdfDocument will not write while a page is still open, so this must come before
                // writeTo.
                document.finishPage(page_1);

                File file = new File(storageDir);
                // Creates the folder and any missing parent folders before writing.
                if( !file.exists() ) file.mkdirs();

                String targetPdf = storageDir + File.separator + fileName;
                file = new File(targetPdf);

                // Replaces any file with the same name. The stream is closed even when writing
                // fails, and the error text becomes the result.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    document.writeTo(out);
                } catch (IOException e) {
                    Log.e("main", "error " + e.toString());
                    result = e.getMessage();
                }
                // close the document
                document.close();

            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure, including the RuntimeException rethrown by addItemPages,
                // becomes the returned message.
                result = e.getLocalizedMessage();
            }
        }

        return result;
    }

    public final PdfDocument.Page addItemPages(List<PdfItem> data, Paint paint, Canvas canvas, int x, int y, int wPage, int hPage, PdfDocument.Page page_1, PdfDocument document){

        // The first item's baseline sits 50 points below the given y, so when called from
        // generatePdf with 99 it is 149.
        y += 50;
        try {
        int noRowNom = rowsPerPage;
        int nroFila = 0;

        for (PdfItem p : data) {
            // nroFila counts the items on the current page. Once it passes rowsPerPage, the page
            // is finished, a new page is started at y 30 with a fresh Paint, and the counter is
            // reset to 1 for this item. With rowsPerPage 3 and 7 items the pages hold 3, 3 and 1;
            // with 0, even the first item moves to a new page.
            if ( ++nroFila > noRowNom) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    document.finishPage(page_1);

                    PdfDocument.PageInfo pageInfo_2 = new PdfDocument.PageInfo.Builder(wPage, hPage, 2).create();
                    page_1 = document.startPage(pageInfo_2);
                    canvas = page_1.getCanvas();
                    paint = new Paint();
                    y = 30;
                    nroFila = 1;
                }
            }

            int row1 = y + 14;
            int row2 = y + 14 + 15;

            // The separator sits 6 points under the quantity line, or 5 under the unit line when
            // that line is drawn.
            int bottomLine = row1 + 6 ;
            paint.setColor(Color.BLACK);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            paint.setTextSize(14);
            canvas.drawText(p.getDescription(), x, y , paint);

            paint.setTextSize(12);
            // Shows the quantity, then the value set with setNote, then the value set with
            // setAmount.
            canvas.drawText(p.getQuantity() + " x " + p.getNote() + "   " + p.getAmount(),x, row1, paint);

            // Only a non-empty unit adds the colored italic third line.
            if ( p.getUnit()!=null && !p.getUnit().isEmpty() ) {
                paint.setColor(context.getResources().getColor(R.color.estadoDevoluciones));
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, 2));
                canvas.drawText(p.getUnit(),x, row2, paint);
                bottomLine = row2 + 5 ;
            }

            paint.setColor(Color.GRAY);
            canvas.drawLine(x,bottomLine,wPage-x,bottomLine, paint);
            y += 50;
        }

        }catch (Exception ee){
            // Failures are printed, reported and rethrown, so generatePdf's catch turns them into
            // its result.
            ee.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ee);
            throw new RuntimeException(ee);
        }

        // The caller must finish this page, which is the last one started.
        return page_1;
    }

    /**
     * Holds the display strings for one PDF row; addItemPages reads them through the getters.
     */
    public static class PdfItem{
        public String description;
        public String amount;
        public String quantity;
        public String unit;
        public String note;

        public PdfItem(){

        }

        public String getQuantity() {
            return quantity;
        }

        public String getDescription() {
            return description;
        }

        /**
         * getNote reads the field that setNote fills, and getAmount reads the one that setAmount
         * fills, so each same-named setter and getter pair round-trips.
         */
        public String getNote() {
            return amount;
        }

        public String getUnit() {
            return unit;
        }

        public String getAmount() {
            return note;
        }

        /**
         * This and setSubtitle accept their value and store nothing.
         */
        public void setCategory(String category) {
        }

        public void setSubtitle(String subtitle) {
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setNote(String amount) {
            this.amount = amount;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setAmount(String note) {
            this.note = note;
        }
    }
}
