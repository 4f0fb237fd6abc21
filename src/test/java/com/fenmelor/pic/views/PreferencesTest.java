/*
 * Drives the settings screen under Robolectric by clicking its entries by preference key, then
 * checks what each click leaves behind: started activities, dialogs, toasts, alarms, files and
 * database rows. The helpers are used in a fixed order. click finds an entry, clicks it and runs
 * the main looper. accept presses the latest dialog's positive button. next pops the next activity
 * the application started. Tests that read rubros or licence data first run a ServerStandIn
 * update. The licence tests start from HomeActivity and pass the settings screen's result back to
 * Home, to see which screen Home opens next.
 */
package com.fenmelor.pic.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.home.HomeActivity;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Question;
import com.fenmelor.pic.model.Rubro;
import com.fenmelor.pic.model.Setting;
import com.fenmelor.pic.webviewform.WebViewFormActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Home -> Settings: each entry of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /** FileProvider caches its roots by authority, bound to the folders of the first test app that asked. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void eachEntryDoesWhatItSays() throws Exception {
        // The server is only needed to fill the tables through the update, so it is closed before
        // the settings screen is built.
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
        }
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();

        click(settings, "infogral");
        Intent info = next();
        assertEquals(WebViewFormActivity.class.getName(), info.getComponent().getClassName());
        // The Rubros row must show the same count as the Rubro table, so the expected count is
        // read from the database rather than fixed.
        assertTrue(info.getStringExtra("detalle_html").contains("<tr><td>Rubros: </td><td colspan=\"2\">"
                + Rubro.getAll().count() + "</td></tr>"));

        click(settings, "enviodesugerencias");
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does. The '@'
        // of the address is percent-encoded as %40 in the data string.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:sugerencias%40vendor.example?subject=Sugerencias"));

        click(settings, "dowloadimpresoraapk");
        // The expected result depends on order printing being off in this setup; with it on, no
        // such toast is shown.
        assertEquals("Descarga anulada. No tiene habilitado la impresión de pedidos", ShadowToast.getTextOfLatestToast());

        click(settings, "cantidad_min_venta_por_rubro");
        ListaAlertasCobertura minimums = Robolectric.buildActivity(ListaAlertasCobertura.class, next()).setup().get();
        ListView rubros = minimums.findViewById(R.id.lvAlerta);
        assertEquals(Rubro.getAll().count(), rubros.getAdapter().getCount());
        // One press of the first row's up button must leave that rubro's minimum at 1, as asserted
        // below.
        rubros.getAdapter().getView(0, null, rubros).findViewById(R.id.btRowItemBotonUpProgressAlerta).performClick();
        shadowOf(minimums).clickMenuItem(1);
        List<Rubro> all = MyApp.getInstance().appPreferences.getRubros();
        // The minimums map is keyed by the upper-cased rubro name, so the first rubro's name is
        // upper-cased before the lookup.
        assertEquals(Integer.valueOf(1), MyApp.getInstance().appPreferences.getMinimosPorLinea(minimums, all)
                .get(all.get(0).name.toUpperCase()));

        click(settings, "backupBaseDatos");
        accept();
        File backup = new File(MyApp.getBackupDir(), "AxumDatabase.db");
        // The copy must have the same length as the live database file, which shows the whole file
        // was copied. The FileProvider cache reset lets the shared URI below resolve against this
        // test's folders.
        assertEquals(settings.getDatabasePath("AxumDatabase.db").length(), backup.length());
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.fenmelor.pic.fileprovider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theAutoSendSwitchArmsAndCancelsThePollAlarm() {
        MyApp.getInstance().appPreferences.setEnvioAutomatico(true);   // as the licence option ENVAUT sets it
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));

        click(settings, "check_envio_datos");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals("com.fenmelor.pic.intent.action.POLL_SERVICE", shadowOf(alarm.operation).getSavedIntent().getAction());
        // The alarm must fall 30 × 60 × 1000 = 1,800,000 ms after now. The 2000 ms tolerance
        // covers the time between arming the alarm and this assertion.
        assertEquals(30 * 60 * 1000, alarm.triggerAtTime - System.currentTimeMillis(), 2000);

        click(settings, "check_envio_datos");
        // A second click turns the switch off, which must cancel the pending intent and leave
        // nothing scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void theLicenceEntriesLeadBackToTheLicenceScreen() throws Exception {
        Intent update = licenceScreenAfter("actualizar_lic");
        assertTrue(update.getBooleanExtra("actualizarSetup", false));
        LicenseManager licence = Robolectric.buildActivity(LicenseManager.class, update).setup().get();
        // In update mode the licence screen opens with the company field disabled.
        assertFalse(licence.findViewById(R.id.txt_empresa).isEnabled());

        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
        }
        // An extra setting is saved after the update, so the emptiness check below proves that
        // borrar_lic deleted rows that were really there.
        new Setting("Pedidos.CheckIn", "1").guardar();
        Intent delete = licenceScreenAfter("borrar_lic");
        assertFalse(delete.hasExtra("actualizarSetup"));
        assertTrue(MyApp.getInstance().settingsRepository.getAll().isEmpty());
        assertEquals(0, new Select().from(Question.class).count()); // the surveys' questions, held by their conditions
    }

    /** Home's settings button, the entry clicked and confirmed, the result handed back to Home: the screen Home opens. */
    private static Intent licenceScreenAfter(String key) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnSettings).performClick();
        Intent started = next();
        Preferences settings = Robolectric.buildActivity(Preferences.class, started).setup().get();
        click(settings, key);
        accept();
        assertTrue(settings.isFinishing());
        // Separately built activities don't pass results to each other here, so the result is
        // handed over by hand. Passing the same intent lets Robolectric find the request code Home
        // used.
        shadowOf(home).receiveResult(started, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // Idling runs whatever Home posts after receiving the result, before its finishing state
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        Intent next = next();
        assertEquals(LicenseManager.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A click on the entry with that key, as the settings list delivers it. */
    private static void click(Preferences settings, String key) {
        ListView list = settings.getListView();
        // Every adapter item is checked because the list can hold rows that are not Preferences.
        // Only a Preference with a matching key counts.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // Clicking by position is how PreferenceActivity's list hands clicks to the entry.
                // The null view and id 0 are not used to find it.
                list.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing key fails the test here instead of silently doing nothing.
        throw new AssertionError("no entry " + key);
    }

    /**
     * Only an AppCompat AlertDialog works here; any other latest dialog fails the cast.
     */
    private static void accept() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops from the application-wide queue, so each call consumes one started activity, whichever
     * activity started it.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
