/*
 * Starts the PDF flow for one comprobante. It blocks repeat clicks with the items screen's busy
 * flag, builds the URL and file name, and looks up the client's email. It then shows a dialog with
 * Abrir, Compartir and Cancelar buttons, whose listeners keep this object as their parent and
 * reset busy.
 */
package com.fenmelor.pic.views;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.Comprobante;
import com.fenmelor.pic.model.MyApp;

public class DownloadPdfClickListener implements View.OnClickListener {

    public final ListaPedidosItems items;
    public final String baseUrl;
    public final Comprobante comprobante;

    public DownloadPdfClickListener(ListaPedidosItems items, String baseUrl, Comprobante comprobante) {
        this.items = items;
        this.baseUrl = baseUrl;
        this.comprobante = comprobante;
    }

    @Override
    public void onClick(View view) {
        // busy stays true until a dialog button resets it, and setCancelable(false) means the
        // dialog cannot close without one.
        if(items.busy){
            return;
        }
        items.busy = true;

        String hoja = MyApp.getInstance().appPreferences.getHoja();
        // The sheet value is appended with "&", so baseUrl must already hold a query string.
        String baseUrl = this.baseUrl + "&hoja=" + hoja;
        final String comprobantenumero = comprobante.getComprobanteFormat();

        long comprobanteId = comprobante.getId();
        Cliente cliente = MyApp.getInstance().comprobanteService.findClienteByComprobante(comprobanteId);
        // A client that is not found gives an empty email rather than null.
        final String email = cliente != null ? cliente.email : "";

        final String downloadPath = MyApp.getDownloadsPath();
        // Spaces are stripped from the formatted number, so "A 0001" becomes "A0001.pdf".
        final String name = comprobantenumero.replace(" ", "") + ".pdf";

        final AlertDialog.Builder builder = new AlertDialog.Builder(items, R.style.QuestionAlertDialogTheme);
        builder.setMessage(items.getResources().getString(R.string.lista_pedidos_items_dialog_descargar_pdf_msg)).setCancelable(false).setTitle(items.getResources().getString(R.string.lista_pedidos_items_dialog_descargar_pdf_title)).setPositiveButton("Abrir", new OpenClickListener(this, builder, baseUrl, downloadPath, name)).setNegativeButton("Compartir", new ShareClickListener(this, builder, baseUrl, downloadPath, name, email)).setNeutralButton("Cancelar", new CancelClickListener(this));
        builder.create().show();
    }
}
