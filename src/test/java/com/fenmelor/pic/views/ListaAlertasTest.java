/*
 * Builds each alert screen for a client from the data server.update() stored and the sales
 * SavedOperations.sale records, then reads single rows straight from the list adapter. open()
 * copies what the operations menu does: it makes the client current in the app preferences, passes
 * name, address and code as extras, lets posted work finish and checks the title. One test reads
 * all four lists, and the other first sets a coverage minimum on the settings screen.
 */
package com.fenmelor.pic.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The alert lists of a client's operations menu, opened with the extras the menu passes, on the
 * tables the update fills and the orders the app saves.
 */
@RunWith(RobolectricTestRunner.class)
public class ListaAlertasTest {

    private ServerStandIn server;

    @Before
    public void downloadAndSell() throws Exception {
        // AsyncTask background work runs inline on the calling thread, so the data is loaded by
        // the time setup() returns. open() still idles the main looper for the results posted
        // back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = ServerStandIn.start();
        server.update();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void eachListShowsTheClientsRows() {
        // Client 1001 buys A001 ×3 and A003 ×2, which the coverage row below lists as B.3 and B.2
        // under BEBIDAS.
        SavedOperations.sale("1001", "A001", "3", "A003", "2");

        ListView inversiones = open(ListaAlertasInversiones.class, "1001");
        assertEquals("1. Heladera vertical", text(inversiones, 0, R.id.tvRowItemTextoPrincipalAlerta));
        assertEquals("#SN-0001 - MODELO 200 - COMODATO", text(inversiones, 0, R.id.tvRowItemTextoSecundarioAlerta));
        assertEquals("75%", text(inversiones, 0, R.id.tvRowItemCantidadProgressAlerta));

        ListView negociaciones = open(ListaAlertasNegociaciones.class, "1001");
        assertEquals("1. A001 Gaseosa Cola 1.5L más de 10.0", text(negociaciones, 0, R.id.tvRowItemTextoPrincipalAlerta));
        assertEquals("Descuento: 5.0 %", text(negociaciones, 0, R.id.tvRowItemTextoSecundarioAlerta));

        ListView cobertura = open(ListaAlertasCobertura.class, "1001");
        assertEquals("BEBIDAS", text(cobertura, 0, R.id.tvRowItemTextoSecundarioAlerta));
        // Two BEBIDAS articles are sold against a minimum of 0, since this test sets none.
        assertEquals("2/0", text(cobertura, 0, R.id.tvRowItemCantidadProgressAlerta));
        assertEquals("A001 - Gaseosa Cola 1.5L:   B.3  U.0\nA003 - Agua Mineral 2L:   B.2  U.0",
                text(cobertura, 0, R.id.tvListaArticulosEnCobertura));
        assertEquals("ALMACEN", text(cobertura, 1, R.id.tvRowItemTextoSecundarioAlerta));
        assertEquals("0/0", text(cobertura, 1, R.id.tvRowItemCantidadProgressAlerta));

        ListView acciones = open(ListaAlertasAcciones.class, "1002");
        // Client 1002 has exactly one action row.
        assertEquals(1, acciones.getAdapter().getCount());
        assertEquals("1. Exhibicion", text(acciones, 0, R.id.tvRowItemTextoPrincipalAlerta));
        assertEquals("Armar punta de gondola con gaseosas", text(acciones, 0, R.id.tvRowItemTextoSecundarioAlerta));
    }

    @Test
    public void aRubroIsCoveredWhenItsMinimumOfArticlesIsSold() {
        // The preferences extra opens the coverage screen with a row per rubro, each with a button
        // that raises its minimum.
        Activity settings = Robolectric.buildActivity(ListaAlertasCobertura.class,
                new Intent(RuntimeEnvironment.getApplication(), ListaAlertasCobertura.class).putExtra("preferences", true)).setup().get();
        ListView minimums = settings.findViewById(R.id.lvAlerta);
        View bebidas = minimums.getAdapter().getView(0, null, minimums);
        // Two taps raise BEBIDAS's minimum to 2, as the 2/2 and 1/2 below show.
        bebidas.findViewById(R.id.btRowItemBotonUpProgressAlerta).performClick();
        bebidas.findViewById(R.id.btRowItemBotonUpProgressAlerta).performClick();
        // Clicks the settings screen's menu item with id 1, after which the minimum of 2 applies
        // to the lists opened below.
        shadowOf(settings).clickMenuItem(1);
        SavedOperations.sale("1001", "A001", "3", "A002", "1");
        // 1001 sells two BEBIDAS articles (A001 and A002), while 1002 sells only one (A002).
        SavedOperations.sale("1002", "A002", "5");

        ListView covered = open(ListaAlertasCobertura.class, "1001");
        assertEquals("2/2", text(covered, 0, R.id.tvRowItemCantidadProgressAlerta));
        assertEquals(100, ((ProgressBar) row(covered, 0).findViewById(R.id.pbRowItemAlerta)).getProgress());
        ListView notCovered = open(ListaAlertasCobertura.class, "1002");
        assertEquals("1/2", text(notCovered, 0, R.id.tvRowItemCantidadProgressAlerta));
        // One article against a minimum of two leaves the bar at 0, not 50, so the test expects
        // the bar to fill only once the minimum is met.
        assertEquals(0, ((ProgressBar) row(notCovered, 0).findViewById(R.id.pbRowItemAlerta)).getProgress());
        // ALMACEN stays at 0/0, because only BEBIDAS got a minimum.
        assertEquals("0/0", text(notCovered, 1, R.id.tvRowItemCantidadProgressAlerta));
    }

    /** The screen as the operations menu opens it for the selected client. */
    private static ListView open(Class<? extends Activity> screen, String clientCode) {
        Cliente cliente = MyApp.getInstance().appPreferences.getCliente(clientCode);
        MyApp.getInstance().appPreferences.setClienteActual(cliente);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("nombreCliente", cliente.nombre)
                .putExtra("direCliente", cliente.direccion)
                .putExtra("codigoCliente", cliente.codigo);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cliente.nombre, activity.getTitle().toString());
        return activity.findViewById(R.id.lvAlerta);
    }

    /**
     * A null convertView makes the adapter build a new row view on every call, so each text()
     * reads a fresh view for that position.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
