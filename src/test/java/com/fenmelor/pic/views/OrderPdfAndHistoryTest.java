/*
 * Checks two ways a finished order leaves the order screen, on the data ServerStandIn's update
 * loads. The first is the menu action that draws the order as a PDF, writes it and shares it. The
 * second is ListaOperacionesHistoricos, which lists the client's orders, reopens one and repeats
 * it as a new order. Both tests load A001 x 12 with its 5 % bonus and A002 x 1 with 10 % typed.
 * That gives neto 9690 + 720 = 10410 and, with 21 % IVA, a total of 12596.10.
 */
package com.fenmelor.pic.views;

import static com.fenmelor.pic.views.OrderScreens.button;
import static com.fenmelor.pic.views.OrderScreens.enterItems;
import static com.fenmelor.pic.views.OrderScreens.open;
import static com.fenmelor.pic.views.OrderScreens.operation;
import static com.fenmelor.pic.views.OrderScreens.settle;
import static com.fenmelor.pic.views.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The order's PDF, and the client's history: its operations, opening one and repeating it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowManagedDialogs.class, ShadowPdfDocument.class})
public class OrderPdfAndHistoryTest {

    // Runs after every test, including a failed one, so the file roots read here never reach the
    // next test.
    @After
    public void forgetFileRoots() {
        OrderScreens.forgetFileRoots();
    }

    @Test
    public void theOrderPdfIsDrawnSavedAndShared() throws Exception {
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, "1001")) {
            ActivityController<ListaPedidosItems> order = operation(1, -1);
            enterItems(order, new String[] {"A001", "12"}, new String[] {"A002", "1", "10"});
            // The permission is granted before the menu action that writes the file.
            shadowOf(MyApp.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            shadowOf(order.get()).clickMenuItem(12);
            // The file is written off the main thread, so the test polls for up to 100 settle
            // rounds until an activity is started.
            for (int i = 0; i < 100 && shadowOf(order.get()).peekNextStartedActivity() == null; i++) settle();

            // The started intent is a chooser wrapping the ACTION_SEND intent in EXTRA_INTENT.
            Intent chooser = shadowOf(order.get()).getNextStartedActivity();
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("application/pdf", share.getType());
            Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            // The content URI's last segment is taken as the file name inside
            // MyApp.getDownloadsPath().
            File pdf = new File(MyApp.getDownloadsPath(), uri.getLastPathSegment());
            // ISO-8859-1 maps each byte to one char, so the PDF's binary parts read without
            // decoding errors.
            String written = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(written.startsWith("%PDF-"));
            // The totals and each line with its quantity, discount and price.
            assertTrue(written.contains("($12596.10)"));
            assertTrue(written.contains("(Gaseosa Lima 1.5L)"));
            assertTrue(written.contains("(1 x 10.0%    $871.20)"));
        }
    }

    @Test
    public void theHistoryListsTheClientsOrdersOpensOneAndRepeatsIt() throws Exception {
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, "1001")) {
            enterItems(operation(1, -1), new String[] {"A001", "12"}, new String[] {"A002", "1", "10"});
            // The only order's id, which should appear in the first history row and in the intent
            // that reopens it.
            long id = Pedido.getAll().execute().get(0).getId();

            ListaOperacionesHistoricos history = open(ListaOperacionesHistoricos.class, new Intent(MyApp.getInstance(), ListaOperacionesHistoricos.class)
                    .putExtra("TIPOOP", 1).putExtra("subTitleDatosPDV", "1001")).get();
            ListView rows = history.findViewById(R.id.list_Operaciones);
            // getView builds the first row directly, without laying out the ListView.
            assertEquals("Pedido #" + id, text(rows.getAdapter().getView(0, null, rows), R.id.tvTopText));
            assertEquals("$12596.10", text(history, R.id.txt_pedidos_total));

            shadowOf(rows).performItemClick(0);
            Intent opened = shadowOf(history).getNextStartedActivity();
            assertEquals(ListaPedidosItems.class.getName(), opened.getComponent().getClassName());
            // The default of -1 makes a missing extra fail the comparison.
            assertEquals(id, opened.getLongExtra("operacion_id", -1));

            history = open(ListaOperacionesHistoricos.class, new Intent(MyApp.getInstance(), ListaOperacionesHistoricos.class)
                    .putExtra("TIPOOP", 1)).get();
            // "Repetir" from the row's long-press menu.
            history.onContextItemSelected(new RoboMenuItem(1) {
                @Override
                public ContextMenu.ContextMenuInfo getMenuInfo() {
                    // Position 0 names the only order's row; no view is given.
                    return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
                }
            });
            // The repeat asks for confirmation before copying the order.
            button(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE).performClick();
            // Polls until the copy is stored, then settles once more so the list can refresh.
            for (int i = 0; i < 100 && Pedido.getAll().execute().size() < 2; i++) settle();
            settle();

            List<Pedido> pedidos = Pedido.getAll().execute();
            assertEquals(2, pedidos.size());
            // The copy must match the original's total within 0.001 and keep A002's typed 10 %
            // discount.
            assertEquals(pedidos.get(0).total, pedidos.get(1).total, 0.001);
            assertEquals("10.0", pedidos.get(1).getItems().get(1).desc);
            assertEquals(2, ((ListView) history.findViewById(R.id.list_Operaciones)).getAdapter().getCount());
        }
    }
}
