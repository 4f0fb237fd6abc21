/*
 * Walks the GarneTor screens that open from home, using data that ServerStandIn serves and an
 * update downloads before every test. The first test edits a daily volume target, schedules one
 * client for a coverage group, checks what was saved in the database, then sends from SendActivity
 * and reads the JSON the server received. The other two tests open the month's coverage detail and
 * the scheduling screen. Each row is read back through ActiveAndroid `Select` rather than through
 * the screens, so the assertions see stored values.
 */
package com.fenmelor.pic.cmqaxum2.garnetor;

import static com.fenmelor.pic.cmqaxum2.ReportScreens.click;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.current;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.openFromHome;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.row;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.rowText;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.cmqaxum2.dailyresumecobertura.GarneTorCoberturaFragment;
import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.GarneTorCoberturaDetailFragment;
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura;
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductIPCliente;
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductVolumen;
import com.fenmelor.pic.send.SendActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home -> GarneTor on the GarneTor data the update downloads from the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GarneTorActivityTest {

    /**
     * Each test gets its own server: `download()` creates it and `stop()` closes it.
     */
    private ServerStandIn server;

    @Before
    public void download() throws Exception {
        // The server has to run before `update()`, because the update fetches the GarneTor groups,
        // targets and clients that the screens read.
        server = ServerStandIn.start();
        server.update();
    }

    @After
    public void stop() throws Exception {
        // JUnit runs `@After` even when a test fails, so the server is closed either way.
        server.close();
    }

    /**
     * Finds the volume row by its own id. Returns the single match, which the test then inspects
     * for its saved target and pending flag.
     */
    private static GroupProductVolumen volumen(long id) {
        return new Select().from(GroupProductVolumen.class).where("idGroupProductVolumen = ?", id).executeSingle();
    }

    /**
     * Coverage rows are looked up by `idIP`, not by their own id; the tests use `idIP` 21.
     */
    private static GroupProductCobertura cobertura(long idIP) {
        return new Select().from(GroupProductCobertura.class).where("idIP = ?", idIP).executeSingle();
    }

    /** The tendency and target amounts on either side of a salary line's divider. */
    private static String salary(Fragment summary, int divider) {
        // Finds the divider by id and takes its parent as the salary line. Children 0 and 2 are
        // read as the values on either side of the divider, giving text such as "$25.000 /
        // $28.000".
        ViewGroup line = (ViewGroup) summary.requireView().findViewById(divider).getParent();
        return ((TextView) line.getChildAt(0)).getText() + " / " + ((TextView) line.getChildAt(2)).getText();
    }

    @Test
    public void targetsAndScheduleAreSavedMarkedToSendAndReachTheServerOnTheNextSend() throws Exception {
        FragmentActivity garneTor = openFromHome(R.id.btnAxum2GarneTor);
        Fragment summary = current(garneTor);
        // The three lines add up: 25.000 + 19.000 = 44.000 on the left and 28.000 + 21.000 =
        // 49.000 on the right.
        assertEquals("$25.000 / $28.000", salary(summary, R.id.txt_variable_hoy_value_divider));
        assertEquals("$19.000 / $21.000", salary(summary, R.id.txt_tendencia_hoy_value_divider));
        assertEquals("$44.000 / $49.000", salary(summary, R.id.txt_variable_total_value_divider));

        // The same button is clicked twice: the first click lets the objectives be edited, and the
        // second click saves them.
        click(summary, R.id.btn_edit);
        ((EditText) row(summary, R.id.recycler_view_objetivos, 0).findViewById(R.id.edit_objetivo_value)).setText("15");
        // The 15 typed into objective row 0 is stored on volume 11, which ties that row to id 11.
        click(summary, R.id.btn_edit);
        assertEquals(15.0, volumen(11).getTargetDaily(), 0);
        assertTrue(volumen(11).getPendingToSend());
        // Saving shows a dialog, and its message must be the volume-saved string.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(garneTor.getString(R.string.dialog_daily_resume_volumen_saved),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_message)).getText().toString());

        // Clicking the first coverage row's ready button replaces the summary with the scheduling
        // fragment. `settle()` lets that fragment change run before `current()` reads it.
        row(summary, R.id.recycler_view_cobertura, 0).findViewById(R.id.btn_scheduled_ready).performClick();
        settle();
        Fragment schedule = current(garneTor);
        assertEquals(GarneTorCoberturaFragment.class, schedule.getClass());
        assertEquals("Kiosco La Esquina", rowText(schedule, R.id.recycler_view_cobertura_items, 1, R.id.txt_cobertura_item_name));
        // Item row 1 holds the client's checkbox, and item row 2 holds the confirm button.
        row(schedule, R.id.recycler_view_cobertura_items, 1).findViewById(R.id.check_cobertura_item_selected).performClick();
        row(schedule, R.id.recycler_view_cobertura_items, 2).findViewById(R.id.btn_confirm).performClick();
        settle();
        // Confirming brings back the summary fragment.
        assertEquals(GarneTorFragment.class, current(garneTor).getClass());
        // The link row between coverage 21 and client 1002 now has its schedule day set.
        GroupProductIPCliente kiosco = new Select().from(GroupProductIPCliente.class)
                .where("idGroupProductCobertura = ? AND idCliente = ?", 21, 1002).executeSingle();
        assertTrue(kiosco.getScheduleDay());
        // Checking one client gives coverage 21 a daily target of 1.0, and the summary button then
        // shows it as "01".
        assertEquals(1.0, cobertura(21).getTargetDaily(), 0);
        assertTrue(cobertura(21).getPendingToSend());
        assertEquals("01", rowText(current(garneTor), R.id.recycler_view_cobertura, 0, R.id.btn_scheduled_ready));

        FragmentActivity send = Robolectric.buildActivity(SendActivity.class).setup().get();
        settle();
        send.findViewById(R.id.btEnviar).performClick();
        settle();
        JsonObject received = server.received();
        String vend = ServerStandIn.VENDEDOR;
        // `plannedVolume` sends each volume as "vendedor|id", and volumes 11 and 12 both appear.
        assertEquals("[\"" + vend + "|11\",\"" + vend + "|12\"]", received.get("plannedVolume").toString());
        // `scheduledCoverage` is one string that carries coverage 21, the target of 1 and client
        // 1002, each separated by "|".
        assertEquals("[\"" + vend + "|21|1|1002\"]", received.get("scheduledCoverage").toString());
        // A successful send clears the pending flag on both the volume row and the coverage row.
        assertTrue(!volumen(11).getPendingToSend() && !cobertura(21).getPendingToSend());
    }

    @Test
    public void theMonthsCoverageOpensItsPointsOfSaleWithAndWithoutASale() throws Exception {
        FragmentActivity garneTor = openFromHome(R.id.btnAxum2GarneTor);
        // Clicking the first monthly coverage row opens that group's detail list.
        row(current(garneTor), R.id.recycler_view_cobertura_mensual, 0).performClick();
        settle();
        Fragment detail = current(garneTor);
        assertEquals(GarneTorCoberturaDetailFragment.class, detail.getClass());
        // Named rows are read at positions 2 and 4 of the master list.
        assertEquals("Kiosco La Esquina", rowText(detail, R.id.recycler_view_master, 2, R.id.txt_item_name));
        assertEquals("Almacen Don Jose", rowText(detail, R.id.recycler_view_master, 4, R.id.txt_item_name));
    }

    @Test
    public void aCoberturaNeverScheduledOpensItsSchedulingFromTheMonthsProgress() throws Exception {
        // Clearing `targetDaily` leaves coverage 21 with no target before the screen opens, and
        // the row's `btn_schedule` then leads to scheduling.
        SQLiteUtils.execSql("UPDATE GroupProductCobertura SET targetDaily = NULL WHERE idIP = ?", new Object[]{21});
        FragmentActivity garneTor = openFromHome(R.id.btnAxum2GarneTor);
        row(current(garneTor), R.id.recycler_view_cobertura, 0).findViewById(R.id.btn_schedule).performClick();
        settle();
        Fragment schedule = current(garneTor);
        assertEquals(GarneTorCoberturaFragment.class, schedule.getClass());
        assertEquals("22", rowText(schedule, R.id.recycler_view_cobertura_items, 0, R.id.txt_progress));
    }
}
