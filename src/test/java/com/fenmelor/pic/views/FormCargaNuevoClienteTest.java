/*
 * Exercises the new-client form under Robolectric: refused saves, a CUIT saved without dashes, a
 * QR scan that fills the form from a local HTML page, and a location lookup that gets no fix. Most
 * tests first start ServerStandIn and call update() so the downloaded clients exist to clash with.
 * form() builds the activity from the case and CUIT extras. save() taps Guardar and then answers
 * "Si" through FormEditaClienteTest.answer, so each save goes through the confirmation dialog.
 */
package com.fenmelor.pic.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The new-client form's checks, on the clients the update downloaded. */
@RunWith(RobolectricTestRunner.class)
public class FormCargaNuevoClienteTest {

    @Test
    public void aMalformedCuitAnExistingClientAndAnEmptyFormAreRefused() throws Exception {
        // Try-with-resources closes the server when the test ends, whether it passed or failed.
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            // The count is taken before any save is attempted, so the check at the end shows that
            // none of the refused saves stored a client.
            int clientes = Cliente.getAll().count();

            FormCargaNuevoCliente porCuit = form(2, "20-1234567"); // a client found by CUIT: ten digits
            save(porCuit);
            assertEquals("Cuit inválido", ShadowToast.getTextOfLatestToast());
            // The refused field's background becomes the estadoNoCompra color; the cast only works
            // while that background is a plain ColorDrawable.
            assertEquals(porCuit.getColor(R.color.estadoNoCompra), ((ColorDrawable) porCuit.etCUIT.getBackground()).getColor());

            // This CUIT has a valid shape, so the save gets past the format check and is refused
            // because a downloaded client already has it.
            save(form(2, "20-12345678-3")); // 1001's CUIT
            assertEquals("Cliente ya existente!", ShadowToast.getTextOfLatestToast());

            // A null cuit makes form() put hayDatosDeBusqueda as false.
            FormCargaNuevoCliente nuevo = form(3, null); // "Nuevo": a temporary code, no CUIT
            nuevo.etCodigo.setText("1003");
            save(nuevo);
            // In case 3 the duplicate message carries the ". Intente nuevamente" suffix, unlike
            // the case 2 refusal above.
            assertEquals("Cliente ya existente!. Intente nuevamente", ShadowToast.getTextOfLatestToast());
            // With the code cleared and no other field filled, the form has nothing to store.
            nuevo.etCodigo.setText("");
            save(nuevo);
            assertEquals("No hay datos para guardar!", ShadowToast.getTextOfLatestToast());

            // After every refusal the activity is still open.
            assertFalse(nuevo.isFinishing());
            assertEquals(clientes, Cliente.getAll().count());
        }
    }

    @Test
    public void aCuitTypedWithDashesIsSavedWithoutThem() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            FormCargaNuevoCliente nuevo = form(3, null);
            nuevo.etRazon.setText("Almacen El Sol");
            nuevo.etCUIT.setText("20-98765432-1");
            save(nuevo);

            // The lookup is by digits only, so finding the client proves the dashes were stripped:
            // "20-98765432-1" becomes "20987654321".
            Cliente saved = MyApp.getInstance().appPreferences.findClientByCuit("20987654321");
            assertEquals("cuit", saved.tipoCodigo);
        }
    }

    @Test
    public void theQrButtonScansAndTheTaxpayerPageFillsTheForm() throws Exception {
        // The page is started outside the try so that the finally block can always stop it.
        HttpServer page = taxpayerPage();
        try {
            FormCargaNuevoCliente nuevo = form(3, null);
            nuevo.iB_qr.performClick();
            ShadowActivity.IntentForResult scan = shadowOf(nuevo).getNextStartedActivityForResult();
            // The QR button starts the ZXing scan action for a result, not a plain activity.
            assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());

            // The scanner's result carries the local page's address, and the form fills its fields
            // from that page.
            shadowOf(nuevo).receiveResult(scan.intent, Activity.RESULT_OK, scanned(page));
            // The fields are filled asynchronously, so this polls up to 100 times, 20 ms apart
            // (about 2 s), idling the main looper each time so posted UI updates run. It stops as
            // soon as the CUIT field is no longer empty.
            for (int i = 0; i < 100 && nuevo.etCUIT.getText().length() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The page shows "20-98765432-1", and the field keeps only its digits.
            assertEquals("20987654321", nuevo.etCUIT.getText().toString());
            assertEquals("Almacen El Sol", nuevo.etRazon.getText().toString());
            assertEquals("Av. Siempre Viva 742", nuevo.etDireccion.getText().toString());
        } finally {
            page.stop(0);
        }
    }

    @Test
    public void aLocationLookupWithoutAFixKeepsTheCoordinatesGiven() throws Exception {
        // Without the granted permission, the lookup would not start at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormCargaNuevoCliente.class)
                .putExtra("casoSeleccionado", 3).putExtra("gps", "-32.9468;-60.6393");
        FormCargaNuevoCliente nuevo = Robolectric.buildActivity(FormCargaNuevoCliente.class, intent).setup().get();
        // A one-unit limit makes the lookup give up quickly, since Robolectric supplies no
        // location fix.
        nuevo.tiempoMax = 1;
        nuevo.ibCoordenadas.performClick();
        // Waits for the task's onPostExecute before the coordinates are read.
        FormEditaClienteTest.finish(nuevo.locationTask);
        assertEquals("-32.9468;-60.6393", nuevo.tvCoordenadas.getText().toString());
    }

    /** The taxpayer's public data page a client's QR code points to, served on a free port. */
    public static HttpServer taxpayerPage() throws Exception {
        // The "CUIT:", "Denominación:" and "Domicilio:" lines are what the QR test expects to land
        // in the CUIT, name and address fields. The text is encoded as UTF-8, where "ó" takes two
        // bytes.
        byte[] html = ("<html><body><p>CUIT: 20-98765432-1</p><p>Denominación: Almacen El Sol</p>"
                + "<p>Domicilio: Av. Siempre Viva 742</p></body></html>").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the OS pick a free port; scanned() reads it back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path, including the "/constancia" that scanned() asks for.
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // The length sent is the byte count, not the character count, because of the two-byte
            // "ó".
            exchange.sendResponseHeaders(200, html.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(html); }
        });
        server.start();
        return server;
    }

    /** What the scanner app returns for a QR code holding the page's address. */
    public static Intent scanned(HttpServer page) {
        return new Intent().putExtra("SCAN_RESULT", "http://127.0.0.1:" + page.getAddress().getPort() + "/constancia")
                .putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
    }

    /**
     * Both test cases open through this: the case goes in as casoSeleccionado, and
     * hayDatosDeBusqueda is true only when a CUIT is given. setup() drives the activity through
     * create, start and resume before it is returned.
     */
    static FormCargaNuevoCliente form(int caso, String cuit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormCargaNuevoCliente.class)
                .putExtra("casoSeleccionado", caso).putExtra("hayDatosDeBusqueda", cuit != null).putExtra("cuit", cuit);
        return Robolectric.buildActivity(FormCargaNuevoCliente.class, intent).setup().get();
    }

    /** Guardar, then "Si" in the confirmation. */
    static void save(FormCargaNuevoCliente form) {
        form.btGuardar.performClick();
        FormEditaClienteTest.answer("Si");
    }
}
