/*
 * Drives the visit-order screen from the client list. The list is opened for a downloaded zone and
 * day, the order screen is started with the intent the list's menu sends, and the saved order is
 * checked in two places: the list shown once the result returns, and the ClienteDiaVisita rows
 * marked dirty. The second test rewrites two client codes so they share the part before the dot,
 * then checks that saving marks one row for each full code.
 */
package com.fenmelor.pic.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.clientlist.ClientsListActivity;
import com.fenmelor.pic.model.ClienteDiaVisita;
import com.fenmelor.pic.model.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.client.ClientesFragmentTest;

/** The drag list, opened from the client list's menu for a zone and day of the downloaded clients. */
@RunWith(RobolectricTestRunner.class)
public class ListaClientesOrdenamientoTest {

    @Test
    public void aDraggedClientKeepsItsNewPlaceInTheVisitOrder() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            ClientsListActivity list = ClientesFragmentTest.openList(0, 0); // Zona Centro, LUNES

            shadowOf(list).clickMenuItem(R.id.modificar_pos); // the entry a licence with the PIC option shows
            Intent request = shadowOf(list).getNextStartedActivity();
            ListaClientesOrdenamiento order = Robolectric.buildActivity(ListaClientesOrdenamiento.class, request).setup().get();
            ListView rows = order.listView;
            // setup() has laid out the rows, so getChildAt reaches them; positions 0 and 1 are the
            // two clients of this day.
            View second = rows.getChildAt(1);
            rows.getOnItemLongClickListener().onItemLongClick(rows, second, 1, 1); // a long press picks it up
            View first = rows.getChildAt(0);
            // An ACTION_UP one pixel inside the first row's top-left corner drops the picked-up
            // row there, which swaps the two clients.
            rows.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                    first.getLeft() + 1, first.getTop() + 1, 0)); // dropped on the first row
            order.btnGuardarOrden.performClick();
            // Answers the dialog that the save button opens with Si.
            FormEditaClienteTest.answer("Si");
            // Saving finishes the screen. The loop polls up to 50 times, each with 20 ms of real
            // time and 20 ms of looper time, until it does.
            for (int i = 0; i < 50 && !order.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertTrue(order.isFinishing());
            // Hands the order screen's result code and data back to the list as the system would
            // on return, then idles so the list handles it.
            shadowOf(list).receiveResult(request, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(List.of("1002-Kiosco La Esquina", "1001-Almacen Don Jose"), ClientesFragmentTest.rows(list));
            assertEquals(2, ClienteDiaVisita.getAll().where("dirty = 1").count()); // both rows wait to be sent
        }
    }

    @Test
    public void clientsWhoseCodesShareThePartBeforeTheDotEachKeepTheirPlace() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            for (String[] code : new String[][]{{"1001", "1001.1"}, {"1002", "1001.2"}}) { // both shown as "1001"
                // Each pair moves a client and its visit rows to the new code. Visit rows are
                // matched by their old clienteCodigo, and both codigo and clienteCodigo take the
                // new value.
                SQLiteUtils.execSql("UPDATE Cliente SET codigo = ? WHERE codigo = ?", new Object[]{code[1], code[0]});
                SQLiteUtils.execSql("UPDATE ClienteDiaVisita SET codigo = ?, clienteCodigo = ? WHERE clienteCodigo = ?",
                        new Object[]{code[1], code[1], code[0]});
            }
            // Reloads the clients so the list opens on the rewritten codes.
            MyApp.getInstance().dataSync.loadClientes();
            ClientsListActivity list = ClientesFragmentTest.openList(0, 0);
            shadowOf(list).clickMenuItem(R.id.modificar_pos);
            ListaClientesOrdenamiento order = Robolectric.buildActivity(ListaClientesOrdenamiento.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();

            // Expects 1 from buildAndSaveVisits. The counts below then check each full code on its
            // own, so rows saved under only one of the codes fail the check for the other.
            assertEquals(1, order.buildAndSaveVisits());
            for (String codigo : new String[]{"1001.1", "1001.2"}) {
                assertEquals(codigo, 1, DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(),
                        "SELECT count(*) FROM ClienteDiaVisita WHERE dirty = 1 AND clienteCodigo = ?", new String[]{codigo}));
            }
        }
    }
}
