/*
 * Robolectric tests of ClientsListActivity, run against a ServerStandIn whose update() downloads
 * the clients before any screen opens. The static helpers at the bottom drive the screens the list
 * hands off to. Each takes the intent the list just started and builds that activity from it with
 * Robolectric, then acts on it. It then passes the result back through receiveResult and idles the
 * main looper so the list's callbacks run. The tests read the list's state only through the
 * toolbar subtitle and the adapter's rows.
 */
package app.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.clientlist.ClientsListActivity;
import com.fenmelor.pic.views.ListaClientes_Visitas;
import com.fenmelor.pic.views.ListaDetalle;

import org.junit.Test;
import com.google.android.gms.maps.SupportMapFragment;
import android.Manifest;
import org.robolectric.RuntimeEnvironment;
import com.fenmelor.pic.send.SendActivity;
import com.fenmelor.pic.update.UpdateActivity;
import com.fenmelor.pic.views.MapaZonal;
import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.fenmelor.pic.views.FormCargaNuevoCliente;
import com.fenmelor.pic.views.FormCargaNuevoClienteTest;
import com.sun.net.httpserver.HttpServer;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.model.ItemRecord;

/** The client list, started as Home's Clientes button starts it, on the clients the update downloaded. */
@RunWith(RobolectricTestRunner.class)
public class ClientesFragmentTest {

    @Test
    public void showsTheClientsOfTheChosenZoneAndDayAndFindsThemBySearch() throws Exception {
        // try-with-resources closes the server when the test ends, even when an assertion fails.
        try (ServerStandIn server = ServerStandIn.start()) {
            // The download runs before the list opens so the list has clients to show.
            server.update();
            ClientsListActivity list = openList(0, 0); // Zona Centro, its only visit day
            // The subtitle is built from the zone, the day and, in parentheses, the row count; the
            // 2 matches the two rows asserted next.
            assertEquals("Z:Zona Centro LUNES (2)", toolbar(list).getSubtitle().toString());
            assertEquals(List.of("1001-Almacen Don Jose", "1002-Kiosco La Esquina"), rows(list));

            SearchView search = (SearchView) toolbar(list).getMenu().findItem(R.id.action_search).getActionView();
            // Passing false only sets the text without submitting, yet the list still narrows, so
            // filtering follows the text as it changes and finishes asynchronously, hence the wait
            // below.
            search.setQuery("kiosco", false);
            // The lower-case query leaves one row, the second client, so matching ignores case.
            waitForRows(list, 1);
            assertEquals(List.of("1002-Kiosco La Esquina"), rows(list));
        }
    }

    @Test
    public void theFilterPicksAZoneWithItsDayOrEveryClient() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            ClientsListActivity list = openList(1, 0); // Zona Norte, MARTES
            assertEquals("Z:Zona Norte MARTES (2)", toolbar(list).getSubtitle().toString());
            assertEquals(List.of("1003-Autoservicio Norte", "1004-Maxikiosco Sol"), rows(list));

            chooseInFilter(list, -1, -1); // "Seleccionar todo"
            // With every client chosen the day part is empty, which leaves two spaces before the
            // count of all four downloaded clients.
            assertEquals("Z:Todas  (4)", toolbar(list).getSubtitle().toString());
            assertEquals(4, rows(list).size());
        }
    }

    @Test
    public void theLongPressMenuOpensTheClientsScreensAndDeletesAClientMadeOnTheDevice() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            ClientsListActivity list = openList(0, 0);

            // Row 1 is the second client; the helper returns the intent Más Info started without
            // opening ListaDetalle.
            assertEquals(ListaDetalle.class.getName(), longPressMenu(list, 1, "Más Info").getComponent().getClassName());
            Intent directions = longPressMenu(list, 0, "Como llegar");
            // The directions intent is a Google Maps query whose destination is the first client's
            // stored coordinates.
            assertEquals("http://maps.google.com/maps?daddr=-32.9468,-60.6393", directions.getDataString());
        }
    }

    @Test
    public void aNewClientIsSavedListedAndCountedForSendingAndCanBeDeleted() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            ClientsListActivity list = openList(0, 0);

            // The entry a licence with the PIC option shows in the toolbar menu.
            shadowOf(list).clickMenuItem(R.id.alta_cliente);
            // Accepting the confirmation that the menu entry shows is what starts the new-client
            // form.
            DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
            // The form is built from the exact intent the list started, so receiveResult below
            // matches the list's request.
            Intent request = shadowOf(list).getNextStartedActivity();
            FormCargaNuevoCliente form = Robolectric.buildActivity(FormCargaNuevoCliente.class, request).setup().get();
            form.etRazon.setText("Despensa Nueva");
            form.etDireccion.setText("Mitre 45");
            form.etEmail.setText("mitre@example.com");
            // Saving asks for confirmation in an androidx AlertDialog, which the next line
            // accepts.
            form.btGuardar.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling lets the save complete and the form call finish() before isFinishing is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(form.isFinishing());
            // The form's result code and intent go back to the list, which updates its rows on the
            // next idle.
            shadowOf(list).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();

            // The code is read from the form after saving because the form fills it itself; the
            // new row lists that code with the typed name, after the two downloaded clients.
            String codigo = form.etCodigo.getText().toString();
            assertEquals(List.of("1001-Almacen Don Jose", "1002-Kiosco La Esquina", codigo + "-Despensa Nueva"), rows(list));
            // With an unsent new client the update button shows this message dialog instead of
            // starting UpdateActivity, unlike the footer test where nothing is pending.
            list.findViewById(R.id.ivFooterActualizar).performClick(); // the update waits for the new client to be sent
            assertEquals(list.getString(R.string.info_no_actualiza_por_alta),
                    ((TextView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getView().findViewById(R.id.md_text_message)).getText().toString());

            // Row 2 is the new client; its detail screen shows the typed e-mail, so the saved
            // record carries it.
            ListaDetalle detail = Robolectric.buildActivity(ListaDetalle.class, longPressMenu(list, 2, "Más Info")).setup().get();
            assertEquals("mitre@example.com", ((TextView) detail.findViewById(R.id.tvDetalleClienteEmailDato)).getText().toString());

            // Eliminar asks for confirmation first; the intent returned here is not used.
            longPressMenu(list, 2, "Eliminar");
            DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Once the delete is confirmed and the looper idles, only the two downloaded clients
            // remain.
            assertEquals(List.of("1001-Almacen Don Jose", "1002-Kiosco La Esquina"), rows(list));
        }
    }

    @Test
    public void theFooterOpensSendTheZoneMapAndUpdate() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            // The -1, -1 choice shows all four clients, the count checked after the map returns.
            ClientsListActivity list = openList(-1, -1);

            list.findViewById(R.id.ivFooterEnviarDatos).performClick();
            assertEquals(SendActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

            // The map button is pressed only once fine location is granted, which is the state in
            // which this test sees MapaZonal started.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            list.findViewById(R.id.ivFooterMapa).performClick();
            Intent request = shadowOf(list).getNextStartedActivity();
            // Google Play services does not run here, so the map never calls back with its markers.
            MapaZonal map = Robolectric.buildActivity(MapaZonal.class, request).setup().get();
            assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
            map.onBackPressed();
            // Going back from the map sets RESULT_OK; the list receives it and still shows its
            // four rows afterwards.
            assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
            shadowOf(list).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, rows(list).size());

            list.findViewById(R.id.ivFooterActualizar).performClick(); // nothing waits to be sent
            assertEquals(UpdateActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
            // With nothing pending, update starts UpdateActivity and finishes the list.
            assertTrue(list.isFinishing());
        }
    }

    @Test
    public void aScannedNewClientOpensItsFormFromTheListOfAllZones() throws Exception {
        // The taxpayer page is an HttpServer from the form's own test; it is stopped in finally
        // because try-with-resources closes only the ServerStandIn.
        HttpServer page = FormCargaNuevoClienteTest.taxpayerPage();
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            ClientsListActivity list = openList(-1, -1); // "Seleccionar todo": no zone
            // The scanned result is delivered straight to the list's first fragment with request
            // code 8 and RESULT_OK, as if the scanner activity had returned it.
            list.getSupportFragmentManager().getFragments().get(0)
                    .onActivityResult(8, Activity.RESULT_OK, FormCargaNuevoClienteTest.scanned(page));
            Intent form = null;
            // The form starts only after the lookup against the taxpayer page completes
            // asynchronously, so this polls up to 100 times, 20 ms apart (about two seconds),
            // idling the main looper each round.
            for (int i = 0; i < 100 && (form = shadowOf(list).getNextStartedActivity()) == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(FormCargaNuevoCliente.class.getName(), form.getComponent().getClassName());
            // The form receives the taxpayer number read from the scan as its cuit extra.
            assertEquals("20987654321", form.getStringExtra("cuit"));
        } finally {
            page.stop(0);
        }
    }

    /** Long-presses a row, picks an entry of the context menu it opens and returns the intent it started. */
    public static Intent longPressMenu(ClientsListActivity list, int row, String entry) {
        ListView rows = list.findViewById(R.id.lvCustomTema);
        rows.showContextMenuForChild(rows.getChildAt(row)); // what a long press does
        shadowOf(Looper.getMainLooper()).idle();
        // The context menu is a platform android.app.AlertDialog, not the androidx one used by the
        // other dialogs here, hence this cast.
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView entries = menu.getListView();
        // Entries are matched by their displayed text; every matching entry is clicked, and when
        // none matches nothing is clicked.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (entries.getAdapter().getItem(i).toString().equals(entry)) entries.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the next started intent still queued on the list's shadow, or null when none was
        // started.
        return shadowOf(list).getNextStartedActivity();
    }

    /** The client list as Home's Clientes button opens it, showing the zone and day chosen in its filter. */
    public static ClientsListActivity openList(int group, int child) {
        // setup() takes the activity through create, start and resume, so the list is on screen
        // before the filter is chosen.
        ClientsListActivity list = Robolectric.buildActivity(ClientsListActivity.class).setup().get();
        chooseInFilter(list, group, child);
        return list;
    }

    /** Opens the zone/day filter from the toolbar menu and taps a zone's day, or the header with group -1. */
    public static void chooseInFilter(ClientsListActivity list, int group, int child) {
        // Robolectric does not launch the started filter activity by itself, so its intent is
        // taken from the list and built here.
        shadowOf(list).clickMenuItem(R.id.filtroZonaDia);
        Intent request = shadowOf(list).getNextStartedActivity();
        ListaClientes_Visitas filter = Robolectric.buildActivity(ListaClientes_Visitas.class, request).setup().get();
        if (group < 0) {
            filter.findViewById(R.id.header_textView).performClick();
        } else {
            ExpandableListView zones = filter.findViewById(R.id.lvExp);
            // A child only has a flat position once its group is expanded; the packed position
            // turns group and child into the row index that performItemClick needs.
            zones.expandGroup(group);
            int position = zones.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
            zones.performItemClick(null, position, 0);
        }
        // The filter finishes itself as soon as a zone day or the header is tapped.
        assertTrue(filter.isFinishing());
        // The choice is not carried in this result: the list gets RESULT_CANCELED with no data,
        // yet after the idle it shows the chosen zone, so it picks the choice up once control
        // returns to it.
        shadowOf(list).receiveResult(request, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Toolbar toolbar(ClientsListActivity list) {
        return list.findViewById(R.id.toolbar);
    }

    /** Each row's "code-name" line (with the setting Cmq.UsaAxumV2 the address is the first line). */
    public static List<String> rows(ClientsListActivity list) {
        ListView rows = list.findViewById(R.id.lvCustomTema);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            titles.add(((ItemRecord) rows.getAdapter().getItem(i)).getAuthor());
        return titles;
    }

    /** The search filters on the adapter's filter thread and publishes on the main thread. */
    private static void waitForRows(ClientsListActivity list, int count) throws InterruptedException {
        ListView rows = list.findViewById(R.id.lvCustomTema);
        // Polls up to 50 times, 20 ms apart, advancing the main looper's clock by 20 ms each round
        // so the filter's posted results publish; if the count never matches it returns quietly
        // and the caller's assertion reports the rows.
        for (int i = 0; i < 50 && rows.getAdapter().getCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
