/*
 * Starts HomeActivity straight away, with no update, and checks that its order and article
 * counters show zero. It then clicks each menu button in a table, checks which activity the click
 * asked for, and builds that activity from the same intent to confirm it stays open. Finally it
 * uses the options menu to open the web form and the exit dialog.
 */
package com.fenmelor.pic.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.clientlist.ClientsListActivity;
import com.fenmelor.pic.cmqaxum2.avance.AvanceActivity;
import com.fenmelor.pic.cmqaxum2.garnetor.GarneTorActivity;
import com.fenmelor.pic.gestionventas.GestionVentasActivity;
import com.fenmelor.pic.send.SendActivity;
import com.fenmelor.pic.update.UpdateActivity;
import com.fenmelor.pic.views.FormNovedades;
import com.fenmelor.pic.views.ListaArticulosSimple;
import com.fenmelor.pic.views.Preferences;
import com.fenmelor.pic.webviewform.WebViewFormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Home started directly, as the licence would lead to it. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void showsItsCountersAndEachMenuEntryOpensItsScreen() {
        // `setup()` takes the activity through create, start and resume.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Idling the main looper runs any work posted during startup before the counters are read.
        shadowOf(Looper.getMainLooper()).idle();

        // No data has been downloaded, so both counters are "0".
        assertEquals("0", ((TextView) home.findViewById(R.id.lblCantPedidos)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.lblCantArticulos)).getText().toString());

        // Each entry pairs a button id with the activity class its click must start.
        Object[][] buttons = {
                {R.id.btnClientes, ClientsListActivity.class},
                {R.id.btnArticulos, ListaArticulosSimple.class},
                {R.id.btnActualizar, UpdateActivity.class},
                {R.id.btnEnviar, SendActivity.class},
                {R.id.btnGestionVentas, GestionVentasActivity.class},
                {R.id.btnHistorialDeVentas, FormNovedades.class},
                {R.id.btnSettings, Preferences.class},
                {R.id.btnAxum2GarneTor, GarneTorActivity.class},
                {R.id.btnAxum2AvanceMonthly, AvanceActivity.class},
        };
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            // `getNextStartedActivity()` removes the intent it returns, so each loop step sees
            // only the intent from its own click.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
            // The screen is built from the intent home actually sent, extras included, and it must
            // not be finishing once setup is done.
            Activity screen = Robolectric.buildActivity(((Class<?>) button[1]).asSubclass(Activity.class), started).setup().get();
            assertFalse(screen.isFinishing());
            // Pausing and resuming home imitates coming back to it before the next button is
            // clicked.
            controller.pause().resume();
        }

        shadowOf(home).clickMenuItem(R.id.mi_menu_new_releases);
        assertEquals(WebViewFormActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Choosing exit shows a dialog.
        shadowOf(home).clickMenuItem(R.id.mi_menu_salir);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
