/*
 * Covers electronic invoicing: the CAE requested from the AFIP-like service that OrderScreens
 * runs, the voucher PDF, credit notes, gaps in the numbering, and a refusal by the service. Each
 * test starts ServerStandIn and OrderScreens for client 1001. It enters an order with operation()
 * and enterItems(), reopens the saved order by its id and calls requestCae(). It then compares
 * what the service recorded, read through afipState(), with the local Comprobante and Pedido rows
 * and the screens. ShadowManagedDialogs is installed so the screens' dialogs can be reached
 * through ShadowDialog.
 */
package com.fenmelor.pic.views;

import static com.fenmelor.pic.views.OrderScreens.button;
import static com.fenmelor.pic.views.OrderScreens.enterItems;
import static com.fenmelor.pic.views.OrderScreens.message;
import static com.fenmelor.pic.views.OrderScreens.open;
import static com.fenmelor.pic.views.OrderScreens.operation;
import static com.fenmelor.pic.views.OrderScreens.requestCae;
import static com.fenmelor.pic.views.OrderScreens.settle;
import static com.fenmelor.pic.views.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.model.Comprobante;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The electronic invoice (CAE) asked of the AFIP service's stand-in, credit notes and the invoice list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class InvoiceTest {

    /**
     * Runs after every test, whether it passed or failed, so the file roots left by one test do
     * not carry into the next.
     */
    @After
    public void forgetFileRoots() {
        OrderScreens.forgetFileRoots();
    }

    @Test
    public void anOrderGetsItsCaeFromTheServiceWhichShowsInTheOrderAndTheHistory() throws Exception {
        // Resources close in reverse order: the screens first, then the server.
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, "1001")) {
            ActivityController<ListaPedidosItems> order = operation(1, -1);
            enterItems(order, new String[] {"A001", "12"}, new String[] {"A003", "2"});
            // The order is reopened from its stored id, because the CAE is requested on a saved
            // order.
            order = operation(1, Pedido.getAll().execute().get(0).getId());
            Dialog detail = requestCae(order);

            // What the service got: a factura A for the client's CUIT, with its IVA.
            JsonObject voucher = screens.afipState().getAsJsonArray("comprobantes").get(0).getAsJsonObject();
            assertEquals(1, voucher.get("CbteTipo").getAsInt());
            assertEquals("80", voucher.get("DocTipo").getAsString());
            assertEquals("20123456783", voucher.get("DocNro").getAsString());
            // The IVA is 21% of the net: 10590.0 × 0.21 = 2223.9, and 10590.0 + 2223.9 = 12813.90
            // is the total.
            assertEquals("10590.0", voucher.get("ImpNeto").getAsString());
            assertEquals("12813.90", voucher.get("ImpTotal").getAsString());
            JsonObject alicuota = voucher.getAsJsonObject("Iva").getAsJsonArray("AlicIva").get(0).getAsJsonObject();
            assertEquals("5", alicuota.get("Id").getAsString());
            assertEquals("2223.9", alicuota.get("Importe").getAsString());

            Comprobante comprobante = Comprobante.getAll().execute().get(0);
            String cae = voucher.get("CodAutorizacion").getAsString();
            assertEquals(cae, comprobante.cae);
            assertEquals(1, comprobante.numeroComprobante);
            // The stored voucher summary is semicolon-separated and ends with today's date in
            // dd/MM/yyyy form.
            assertEquals("FAC;A;1;1;30710000007;" + new SimpleDateFormat("dd/MM/yyyy").format(new Date()), comprobante.dataAfipToString);
            // The order is linked to its invoice through comprobanteFAC_ID.
            assertEquals(comprobante.getId().longValue(), Pedido.getAll().execute().get(0).comprobanteFAC_ID);
            assertEquals(cae, text(detail.getWindow().getDecorView(), R.id.tvDetailAfipCaeValue));
            // The number is shown as a four-digit point of sale and an eight-digit voucher number,
            // so point of sale 1 and voucher 1 become "0001-00000001".
            assertEquals("0001-00000001", text(detail.getWindow().getDecorView(), R.id.tvDetailAfipCaeNumComprobanteValue));
            assertEquals(View.VISIBLE, order.get().findViewById(R.id.llListaPedidosItemsAfipCAE).getVisibility());
            // The voucher's PDF, as the service draws it, downloaded and opened.
            shadowOf(MyApp.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            detail.findViewById(R.id.ivDetailAfipCaeComprobantePdf).performClick();
            button(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE).performClick();
            // The download runs asynchronously, so this settles up to 100 times until a started
            // activity is waiting. peek does not consume the intent, so the next line still gets
            // it.
            for (int i = 0; i < 100 && shadowOf(order.get()).peekNextStartedActivity() == null; i++) settle();
            Intent view = shadowOf(order.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The file name is FAC, the letter A, and the formatted number, followed by ".pdf".
            assertEquals("FACA0001-00000001.pdf", view.getData().getLastPathSegment());
            File pdf = new File(MyApp.getDownloadsPath(), "FACA0001-00000001.pdf");
            // ISO-8859-1 maps every byte to one character, so the binary PDF decodes without error
            // and its text can be searched for the CAE.
            assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).contains("(CAE " + cae + ")"));

            ListaOperacionesHistoricos history = open(ListaOperacionesHistoricos.class, new Intent(MyApp.getInstance(), ListaOperacionesHistoricos.class)
                    .putExtra("TIPOOP", 1)).get();
            ListView rows = history.findViewById(R.id.list_Operaciones);
            // The first row of the history shows the icon that marks an order with a CAE.
            assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.ivIconRowOperacionesPoseeCAE).getVisibility());

        }
    }

    @Test
    public void aGapInTheNumberingIsListedAndAnnulledWithACreditNote() throws Exception {
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, "1001")) {
            // This device's first invoice takes number 1 at the service.
            invoice(new String[] {"A003", "1"});
            // Number 2 was authorized but never reached this device.
            authorizeElsewhere(screens);
            // The service has already used number 2, so this invoice takes number 3, which leaves
            // 2 missing on this device.
            invoice(new String[] {"A003", "2"});

            AvanceAfipComprobantes invoices = open(AvanceAfipComprobantes.class, new Intent()).get();
            settle();
            ListView list = invoices.findViewById(R.id.lvAvanceAfipComprobantes);
            // Only this device's two invoices are listed; number 2 was never stored here.
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("$1633.50", text(invoices, R.id.tvAvanceAfipComprobantesImporteFacturadoFAC));
            // The list mailed, with each voucher's PDF link, to the address in the settings.
            PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putString("correo_electronico", "ventas@example.com").commit();
            shadowOf(invoices).clickMenuItem(R.id.mnuComprobantesCompartir);
            Uri mail = ((Intent) shadowOf(invoices).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getData();
            // "%40" is the percent-encoded "@" of the address in the settings.
            assertTrue(mail.toString(), mail.toString().startsWith("mailto:ventas%40example.com?"));
            // The second stored voucher is invoice number 3, and its PDF link has to appear in the
            // decoded mail.
            assertTrue(Uri.decode(mail.toString()).contains(Comprobante.getAll().execute().get(1).comprobantePdfLink));

            ListView gaps = invoices.findViewById(R.id.lvAvanceAfipNoCorrelativos);
            assertEquals(1, gaps.getAdapter().getCount());
            // The missing number is listed as type, letter, point of sale and number.
            assertEquals("FAC A 0001-00000002", text(gaps.getAdapter().getView(0, null, gaps), R.id.row_simple_afip_comprobante));

            shadowOf(gaps).performItemClick(0);
            button(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE).performClick();
            // Annulling the gap runs asynchronously, so this settles until the gap list is empty
            // or 100 rounds have passed.
            for (int i = 0; i < 100 && gaps.getAdapter().getCount() > 0; i++) settle();

            assertEquals(0, gaps.getAdapter().getCount());
            // At the service the vouchers are invoice 1, number 2 from elsewhere, invoice 3 and
            // then this credit note, which makes it index 3.
            JsonObject creditNote = screens.afipState().getAsJsonArray("comprobantes").get(3).getAsJsonObject();
            assertEquals(3, creditNote.get("CbteTipo").getAsInt());
            assertEquals("2", creditNote.getAsJsonObject("CbtesAsoc").getAsJsonArray("CbteAsoc").get(0).getAsJsonObject().get("Nro").getAsString());
            // The local vouchers are invoice 1, invoice 3 and the credit note, which makes it
            // index 2. It is marked as not in sequence and carries the missing number 2.
            Comprobante stored = Comprobante.getAll().execute().get(2);
            assertEquals(0, stored.isComprobanteCorrelativo);
            assertEquals(2, stored.numeroComprobanteNoCorrelativo);
        }
    }

    @Test
    public void aCreditNoteFromAnInvoiceCopiesItsItemsAndIsAuthorizedAgainstIt() throws Exception {
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, "1001")) {
            ActivityController<ListaPedidosItems> order = invoice(new String[] {"A001", "12"}, new String[] {"A002", "1", "10"});
            order.get().findViewById(R.id.ivListaPedidosItemsAfipCAE).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btDetailAfipCaeNotaDeCredito).performClick();
            // "Si" is the confirmation's negative button.
            button(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE).performClick();
            settle();
            // The credit note copies the invoice's lines, so the new order opens already filled
            // with this total.
            assertEquals("$12596.10", text(order.get(), R.id.txt_pedidos_total));
            requestCae(order);

            List<Pedido> pedidos = Pedido.getAll().execute();
            Pedido factura = pedidos.get(0);
            // Orders are listed with the invoice first and the credit note it produced second.
            Pedido devolucion = pedidos.get(1);
            assertEquals(4, devolucion.tipoOperacion);
            assertEquals(2, devolucion.getItemsCount());
            // The two orders point at each other through pedidoAsociado_ID, and the credit note
            // also keeps the invoice's comprobanteFAC_ID.
            assertEquals(devolucion.getId().longValue(), factura.pedidoAsociado_ID);
            assertEquals(factura.getId().longValue(), devolucion.pedidoAsociado_ID);
            assertEquals(factura.comprobanteFAC_ID, devolucion.comprobanteFAC_ID);
            JsonObject creditNote = screens.afipState().getAsJsonArray("comprobantes").get(1).getAsJsonObject();
            assertEquals(3, creditNote.get("CbteTipo").getAsInt());
            assertEquals("12596.10", creditNote.get("ImpTotal").getAsString());
            // The credit note is authorized against invoice number 1.
            assertEquals("1", creditNote.getAsJsonObject("CbtesAsoc").getAsJsonArray("CbteAsoc").get(0).getAsJsonObject().get("Nro").getAsString());
            assertEquals(3, Comprobante.getAll().execute().get(1).tipoComprobante);
            assertEquals(Comprobante.getAll().execute().get(1).getId().longValue(), devolucion.comprobanteNDC_ID);
        }
    }

    @Test
    public void aRequestTheServiceRefusesShowsItsErrorAndStoresNothing() throws Exception {
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, "1001")) {
            // Point of sale 100000 is set in the settings, and the remote config defaults list it
            // as active, so the request is sent and the service's refusal is what the test sees.
            PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putString("punto_de_venta", "100000").commit();
            com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(java.util.Map.<String, Object>of(
                    "facturacion_electronica_tenants_activos", "{\"tenants\":[{\"tenant\":\"\",\"pdvs\":[\"100000\"]}]}"));
            ActivityController<ListaPedidosItems> order = operation(1, -1);
            enterItems(order, new String[] {"A003", "1"});
            order = operation(1, Pedido.getAll().execute().get(0).getId());
            Dialog error = requestCae(order);

            assertTrue(message(error), message(error).contains("El punto de venta 100000 no es valido"));
            // After the refusal no voucher is stored and the CAE panel stays hidden.
            assertEquals(0, Comprobante.getAll().execute().size());
            assertEquals(View.GONE, order.get().findViewById(R.id.llListaPedidosItemsAfipCAE).getVisibility());
        }
    }

    /** An order of the given lines, saved, reopened and invoiced. */
    private static ActivityController<ListaPedidosItems> invoice(String[]... lines) {
        ActivityController<ListaPedidosItems> order = operation(1, -1);
        enterItems(order, lines);
        List<Pedido> pedidos = Pedido.getAll().execute();
        // The last order in the list is reopened, so on later calls it is the newest order, not
        // the first one, that gets invoiced.
        order = operation(1, pedidos.get(pedidos.size() - 1).getId());
        requestCae(order);
        return order;
    }

    /** A factura authorized at the service by another device of the same point of sale. */
    private static void authorizeElsewhere(OrderScreens screens) throws Exception {
        // A single factura request: point of sale 1, the client's CUIT, today's date in yyyyMMdd,
        // a net of 100 and IVA of 21, which makes a total of 121.
        String body = "{\"wsRequest\":{\"FeCAEReq\":{\"FeCabReq\":{\"PtoVta\":\"1\",\"CantReg\":\"1\",\"CbteTipo\":\"1\"},"
                + "\"FeDetReq\":{\"FECAEDetRequest\":{\"Concepto\":\"1\",\"DocTipo\":\"80\",\"DocNro\":\"20123456783\",\"CbteFch\":\""
                + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "\",\"ImpNeto\":\"100\",\"ImpIVA\":\"21\",\"ImpTrib\":\"0\","
                + "\"ImpTotConc\":\"0\",\"ImpOpEx\":\"0\",\"ImpTotal\":\"121\",\"Iva\":{\"AlicIva\":[{\"Id\":\"5\",\"BaseImp\":\"100\",\"Importe\":\"21\"}]}}}}}}";
        // The request goes straight to the service's port and never passes through the app, so
        // this device never learns the number it takes.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + screens.afip.getAddress().getPort() + "/wsfev1/ws/Autorizar.php").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The service gave this voucher number 2, because this device had used number 1 earlier in
        // the test.
        assertTrue(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"CbteDesde\":\"2\""));
    }
}
