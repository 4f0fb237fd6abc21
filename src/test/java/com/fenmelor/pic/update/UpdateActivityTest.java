/*
 * Robolectric tests of the update chain. They open UpdateActivity from Home, run full or partial
 * updates through ServerStandIn and check which tables ended up with rows. They also feed single
 * import files straight to Question.updateDb and Cliente.updateDb to see how bad rows are handled.
 * filled() reports the chain's steps in order as one space-separated string, so each partial mode
 * is checked with a single string comparison. rows() and text() read a count from the
 * ActiveAndroid database and the text of a TextView.
 */
package com.fenmelor.pic.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.home.HomeActivity;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/** Home -> Actualizar: the download chain against the company server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    /** Every table the full update fills (Perfect Store only with the licence option PSTR). */
    private static final String[] TABLES = {"Setting", "Zona", "Ramo", "Cliente", "Vendedor", "Bonificacion",
            "Percepcion", "ClienteDiaVisita", "Inversion", "Accion", "Contacto", "Articulo", "Rubro", "Linea", "Iva",
            "MotivoDeCambio", "MotivoDeNoCompra", "FormaDePago", "ArticuloSugerido", "Combo", "ComboAlcance",
            "ComboComponente", "Survey", "SurveySection", "Question", "QuestionCondition", "SinCensar", "Objetivo",
            "GroupProduct", "GroupProductVolumen", "GroupProductCobertura", "GroupProductIPCliente",
            "GroupProductSourceEntity", "GroupProductSource", "AvanceClientMonthly", "GroupProductArticulo"};

    @Test
    public void actualizarFromHomeFillsTheTablesAndHomeCountsThem() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // The click only starts UpdateActivity. The test then runs server.update() itself and
            // hands Home a RESULT_OK for that start, so Home's result handling runs on the filled
            // tables.
            home.findViewById(R.id.btnActualizar).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(UpdateActivity.class.getName(), started.getComponent().getClassName());

            server.update();
            shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();

            // Each table's name is the assertion message, so a failure names the table that stayed
            // empty.
            for (String table : TABLES) assertTrue(table, rows("SELECT count(*) FROM " + table) > 0);
            // lblCantPedidos is expected to show the number of Cliente rows, and lblCantArticulos
            // the number of Articulo rows.
            assertEquals(String.valueOf(rows("SELECT count(*) FROM Cliente")), text(home, R.id.lblCantPedidos));
            assertEquals(String.valueOf(rows("SELECT count(*) FROM Articulo")), text(home, R.id.lblCantArticulos));
        }
    }

    @Test
    public void anEmptySellerCodeStartsNoDownload() {
        MyApp.setPendingCount(0);
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();

        // t_vendedor is left empty, so the click finds no seller code.
        screen.findViewById(R.id.b_conectar).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // No update running, no dialog shown and no download text show that the empty code stopped
        // the chain before it started.
        assertFalse(((UpdateFragment) screen.getSupportFragmentManager().getFragments().get(0)).getViewModel().getUpdating());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", text(screen, R.id.txtDownload));
    }

    @Test
    public void eachPartialModeDownloadsOnlyItsPart() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            // Mode 1 fills only Cliente and SinCensar, and mode 2 adds Articulo, Stock and Combo.
            // Setting stays empty in all of these partial modes.
            server.runUpdate(1);
            assertEquals("Cliente SinCensar ", filled());

            server.runUpdate(2);
            assertEquals("Cliente SinCensar Articulo Stock Combo ", filled());

            // The combo tables are emptied and the stock column is nulled so that mode 11 has to
            // refill what it covers. The result shows that it refills Stock but not Combo.
            for (String table : new String[] {"ComboAlcance", "ComboComponente", "Combo"}) {
                ActiveAndroid.getDatabase().execSQL("DELETE FROM " + table);
            }
            ActiveAndroid.getDatabase().execSQL("UPDATE Articulo SET bultosEnStock = NULL");
            server.runUpdate(11);
            assertEquals("Cliente SinCensar Articulo Stock ", filled());

            // Mode 12 runs only after the storage permission is granted, and it adds Fotos to the
            // list.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            server.runUpdate(12);
            assertEquals("Cliente SinCensar Articulo Stock Fotos ", filled());
        }
    }

    @Test
    public void theFullUpdateDownloadsThePhotosWhenAskedAndTheSettingOffersIt() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            // The full update runs first so that the setting read by the screen exists, and the
            // photo checkbox is then expected to be visible.
            server.update();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MyApp.setPendingCount(0);
            UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            CheckBox bajarImagenes = screen.findViewById(R.id.chBajarImagenes_actualizar);
            assertEquals(View.VISIBLE, bajarImagenes.getVisibility());
            bajarImagenes.setChecked(true);
            ((TextView) screen.findViewById(R.id.t_vendedor)).setText(ServerStandIn.VENDEDOR);
            screen.findViewById(R.id.b_conectar).performClick();
            UpdateViewModel viewModel = ((UpdateFragment) screen.getSupportFragmentManager().getFragments().get(0)).getViewModel();
            // Up to 6000 checks 5 ms apart, about 30 seconds, idling the main looper until the
            // view model stops updating. There is no timeout assert, so a hang shows up as a wrong
            // file count.
            for (int i = 0; i < 6000 && viewModel.getUpdating(); i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Four photo files are expected in the articles' photo folder after the full update
            // with photos checked.
            assertEquals(4, new File(MyApp.getFotosArticulosDir()).list().length);
        }
    }

    @Test
    public void theLoginDataSentAfterTheClientsUpdateReachNoAppWithoutThePermission() throws Exception {
        List<Intent> received = new ArrayList<>();
        // This receiver listens for the package name plus ".login" and is registered with no
        // permission of its own.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(RuntimeEnvironment.getApplication().getPackageName() + ".login"));
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
        }
        // The looper is idled after the update so that any queued broadcast would have been
        // delivered before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());
    }

    @Test
    public void aQuestionWithABadDateKeepsTheSurveysStoredBefore() throws Exception {
        // Carriage returns are removed so that splitting on "\n" gives clean lines.
        String surveys = new String(Files.readAllBytes(Paths.get("stubs/server/data/B_RelevamientosPIC.txt")), StandardCharsets.UTF_8)
                .replace("\r", "");
        Question.updateDb(surveys);
        long questions = rows("SELECT count(*) FROM Question");
        assertTrue(questions > 0);

        String[] lines = surveys.split("\n");
        // The second line's date 20240101 is replaced by unparseable text, so Question.updateDb is
        // expected to throw ParseException.
        lines[1] = lines[1].replace("20240101", "sin fecha");
        try {
            Question.updateDb(String.join("\n", lines));
            fail("a bad date was imported");
        } catch (ParseException expected) {
            // reaches the update's log instead of "T. Pregunta actualizada"
        }
        // The Question count is unchanged and Survey still has 5 rows, so the failed import left
        // the earlier data in place.
        assertEquals(questions, rows("SELECT count(*) FROM Question"));
        assertEquals(5, rows("SELECT count(*) FROM Survey"));
    }

    @Test
    public void anInvestmentRowShortOfFieldsIsSkippedAndTheRestImported() throws Exception {
        // Raises the declared inversiones count from 1 to 2 and inserts an INV0 line ahead of
        // INV1. Only one Inversion row is expected afterwards.
        String clients = new String(Files.readAllBytes(Paths.get("stubs/server/data/B_ClientesPIC.txt")), StandardCharsets.UTF_8)
                .replace("\r", "").replace("inversiones,1", "inversiones,2")
                .replace("INV1;", "INV0;1001;HEL02;Freezer horizontal;M100\nINV1;");

        // The result must not start with "Error": the short row is skipped and the rest of the
        // file is still imported.
        assertFalse(Cliente.updateDb(clients, "V1").startsWith("Error"));
        assertEquals(1, rows("SELECT count(*) FROM Inversion"));
        assertEquals(1, rows("SELECT count(*) FROM Accion"));
    }

    /** Which steps have left data, in the chain's order. */
    private static String filled() {
        // Each step pairs its label with the table, or filtered query, whose rows prove that the
        // step ran. Stock counts Articulo rows whose bultosEnStock is set.
        String[][] steps = {{"Setting", "Setting"}, {"Cliente", "Cliente"}, {"SinCensar", "SinCensar"},
                {"Articulo", "Articulo"}, {"Stock", "Articulo WHERE bultosEnStock IS NOT NULL"}, {"Combo", "Combo"},
                {"Question", "Question"}, {"Objetivo", "Objetivo"}};
        StringBuilder filled = new StringBuilder();
        for (String[] step : steps) {
            if (rows("SELECT count(*) FROM " + step[1]) > 0) filled.append(step[0]).append(' ');
        }
        // list() gives null when the folder does not exist, and both null and an empty folder
        // leave "Fotos" out.
        String[] photos = new File(MyApp.getFotosArticulosDir()).list();
        return photos != null && photos.length > 0 ? filled + "Fotos " : filled.toString();
    }

    private static long rows(String sql) {
        // Returns the first column of the first result row as a long, which for these count(*)
        // queries is the row count.
        return DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), sql, null);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
