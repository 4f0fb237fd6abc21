/*
 * Robolectric tests of the GestionVentasActivity menu; @Before downloads through a fresh
 * ServerStandIn and opens the menu, and @After closes the server. The menu is read and clicked
 * through its adapter: label renders one row's top text, and click performs the item click and
 * idles the main looper. Six entries open report screens and the seventh, Aviso de Fin, sends an
 * end-of-day notice. The notice reaches the server only when no operations wait to be sent.
 */
package app.client.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.gestionventas.GestionVentasActivity;
import com.fenmelor.pic.gestionventastotalventas.GestionVentasTotalVentasActivity;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.views.AvanceObjetivos;
import com.fenmelor.pic.views.AvanceSemanal;
import com.fenmelor.pic.views.AvanceVentaArtSugeridos;
import com.fenmelor.pic.views.AvanceVentaArticulos;
import com.fenmelor.pic.views.SavedOperations;
import com.fenmelor.pic.webviewform.WebViewFormActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Gestión ventas menu (Home's "Gestión ventas"), on the tables the update fills. */
@RunWith(RobolectricTestRunner.class)
public class GestionVentasFragmentTest {

    private ServerStandIn server;
    private ActivityController<GestionVentasActivity> controller;
    private ListView menu;

    @Before
    public void downloadAndOpenTheMenu() throws Exception {
        server = ServerStandIn.start();
        server.update();
        // The server URLs as the splash builds them at start (version, device id, then the
        // licence's company, which is empty behind the licence).
        Context context = RuntimeEnvironment.getApplication();
        // A fixed Android id gives loadAndroidId a value to read, as a device would have.
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        MyApp.getInstance().dataSync.loadAppVersion(context);
        MyApp.getInstance().dataSync.loadAndroidId(context);
        MyApp.getInstance().dataSync.setServerUrls(MyApp.getInstance().appPreferences.getFiltroCliente());
        controller = Robolectric.buildActivity(GestionVentasActivity.class).setup();
        menu = controller.get().findViewById(R.id.lvCustomTema);
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void eachEntryOpensItsReportAndAvisoDeFinReachesTheServer() throws Exception {
        Object[][] entries = {
                {"Avance Diario", AvanceVentaArticulos.class},
                {"Total Venta", GestionVentasTotalVentasActivity.class},
                {"Objetivos", AvanceObjetivos.class},
                {"Avance Semanal", AvanceSemanal.class},
                {"Avance Art. Sugeridos", AvanceVentaArtSugeridos.class},
                {"Lista Pedidos", WebViewFormActivity.class},
        };
        for (int i = 0; i < entries.length; i++) {
            // Each position's label is checked before it is clicked, then the class of the
            // activity it started is compared.
            assertEquals(entries[i][0], label(i));
            click(i);
            assertEquals(((Class<?>) entries[i][1]).getName(),
                    shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
            // Pausing and resuming brings the menu back to the foreground between clicks, as
            // returning from each report would.
            controller.pause().resume();
        }

        assertEquals("Aviso de Fin", label(entries.length));
        click(entries.length);

        // The confirmation reports zero items sent, and the server has counted one notice under
        // the seller's id.
        assertEquals("Enviado!\n 0 \nItems", awaitDialogMessage());
        assertEquals(1, server.received().getAsJsonObject("endOfDayNotices").get(ServerStandIn.VENDEDOR).getAsInt());
    }

    @Test
    public void avisoDeFinAsksToSendPendingOrdersFirst() throws Exception {
        // One saved sale leaves data unsent, which must stop the notice.
        SavedOperations.sale("1001", "A001", "1");

        // The last adapter position is Aviso de Fin.
        click(menu.getAdapter().getCount() - 1);

        assertEquals("Hay Datos sin enviar. Envie los datos y luego dé Aviso de Fin", awaitDialogMessage());
        JsonObject notices = server.received().getAsJsonObject("endOfDayNotices");
        // No notice is recorded for the seller while data is pending.
        assertFalse(notices.has(ServerStandIn.VENDEDOR));
    }

    private String label(int position) {
        // getView with a null convertView inflates a new row, so labels can be read for any
        // position, laid out or not.
        return ((TextView) menu.getAdapter().getView(position, null, menu).findViewById(R.id.row_toptext)).getText().toString();
    }

    private void click(int position) {
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the menu shows its dialog (the server's answer comes back on it). */
    private static String awaitDialogMessage() throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about five seconds), stopping as soon as the latest
        // dialog is a MaterialDialog.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof MaterialDialog); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(com.afollestad.materialdialogs.R.id.md_text_message)).getText().toString();
    }
}
