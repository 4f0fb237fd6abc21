/*
 * Robolectric tests of the sales-management screen. Before each test ServerStandIn is started and
 * its update run, with AsyncTasks executed at once, so the tables are filled before the test saves
 * its own operations or answers through SavedOperations. Each test then opens
 * GestionVentasTotalVentasActivity, lets the main looper run and reads the charts and lists from
 * its views. The first test checks the operations bar chart, the total and the zone visits; the
 * second turns surveys on and checks the surveyed and pending client lists, including how search
 * and day filters reload them.
 */
package app.avance;

import static com.fenmelor.encuestas.SurveyScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.gestionventastotalventas.GestionVentasTotalVentasActivity;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.util.FormatUtil;
import com.fenmelor.pic.views.SavedOperations;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

/**
 * Total venta / Avance encuestas (Gestión ventas), on the tables the update fills and today's
 * orders and answers as the app saves them.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyProgressFragmentTest {

    private ServerStandIn server;

    @Before
    public void download() throws Exception {
        // Runs every AsyncTask on the calling thread, so the update and the screen's loads finish
        // before the next statement.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = ServerStandIn.start();
        // Fills the tables the screen reads, before any test saves its data.
        server.update();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void totalVentaChartsTheDaysOperationsAndTheCurrentZonesVisits() {
        Pedido norte = SavedOperations.sale("1003", "A003", "4");
        Pedido sale1 = SavedOperations.sale("1001", "A001", "3");
        Pedido sale2 = SavedOperations.sale("1002", "A002", "5");
        Pedido budget = SavedOperations.order(Pedido.TIPO_OPERACION_PRESUPUESTO, "1002", "A003", "2");

        Activity screen = open();

        BarDataSet operations = ((BarChart) screen.findViewById(R.id.chartComprasClientesTotal)).getBarData().getDataSets().get(0);
        // Four operations are saved and the bars hold 3, 1 and 0; the total line below adds all
        // four totals, the budget included.
        assertEquals(3f, operations.getEntries().get(0).getY(), 0f);
        assertEquals(1f, operations.getEntries().get(1).getY(), 0f);
        assertEquals(0f, operations.getEntries().get(2).getY(), 0f);
        assertEquals("TOTAL: " + FormatUtil.formatMoney(norte.total + sale1.total + sale2.total + budget.total),
                text(screen, R.id.tvTituloComprasClientesTotal));
        // The last client served (1002) sets the zone: both of Zona Centro's clients bought.
        assertEquals("VISITAS - ZONA: Zona Centro ()", text(screen, R.id.tvTituloVisitasClientesZona));
        List<PieEntry> visits = ((PieChart) screen.findViewById(R.id.chartVisitasClientesZona)).getData().getDataSet().getEntries();
        assertEquals("Visitados 2", visits.get(0).getLabel());
        assertEquals("No Visitados 0", visits.get(1).getLabel());
    }

    @Test
    public void avanceEncuestasCountsSurveyedAndPendingClientsAndReloadsThemByDay() {
        // With surveys on, the same activity shows the survey progress, as the title check below
        // expects.
        MyApp.getInstance().appPreferences.setEnc(Boolean.TRUE);
        SavedOperations.answer("1001", "S1", "S1|2", "Si");
        SavedOperations.answer("1003", "S1", "S1|2", "No");

        Activity screen = open();

        assertEquals("Avance Encuestas", screen.getTitle().toString());
        PieChart surveyedChart = screen.findViewById(R.id.chartVisitasClientesTotal);
        assertTrue(surveyedChart.isShown());
        List<PieEntry> surveyed = surveyedChart.getData().getDataSet().getEntries();
        assertEquals("Visitados 2", surveyed.get(0).getLabel());
        // Two of the four clients answered, so the surveyed slice is 2 / 4 = 50 percent.
        assertEquals(50f, surveyed.get(0).getValue(), 0.01f);
        assertEquals("No Visitados 2", surveyed.get(1).getLabel());
        ListView censados = screen.findViewById(R.id.lv_avance_censados);
        assertEquals(2, censados.getAdapter().getCount());
        assertEquals("Almacen Don Jose", text(censados, 0, R.id.row_toptext));
        assertEquals("1", text(censados, 0, R.id.row_left_text));
        assertEquals("Autoservicio Norte", text(censados, 1, R.id.row_toptext));
        ListView pending = screen.findViewById(R.id.lv_avance_sin_censar);
        assertEquals(2, pending.getAdapter().getCount());
        assertEquals("Kiosco La Esquina", text(pending, 0, R.id.row_toptext));
        assertEquals("Maxikiosco Sol", text(pending, 1, R.id.row_toptext));

        // A day filter reloads both lists without repeating their clients or, after a search,
        // bringing back those of the previous load.
        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("kiosco", false); // a search keeps a copy of each list
        settle();
        search.setQuery("", false);
        settle();

        screen.findViewById(R.id.btFiltroDia7d).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, censados.getAdapter().getCount());
        assertEquals(2, pending.getAdapter().getCount());

        SavedOperations.answer("1002", "S1", "S1|2", "Si"); // Kiosco La Esquina surveyed meanwhile
        screen.findViewById(R.id.btFiltroDiaHoy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With client 1002 answered today, the surveyed list grows from 2 to 3.
        assertEquals(3, censados.getAdapter().getCount());
        search.setQuery("100", false); // client codes
        settle();
        // After 1002 answered, only one client is still pending, and the code search keeps it.
        assertEquals(1, pending.getAdapter().getCount());
        assertEquals("Maxikiosco Sol", text(pending, 0, R.id.row_toptext));
    }

    /**
     * Runs the activity through its whole start-up, then idles the main looper so posted loads and
     * chart updates are done before views are read.
     */
    private static Activity open() {
        Activity activity = Robolectric.buildActivity(GestionVentasTotalVentasActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(ListView list, int position, int id) {
        // Asks the adapter for a fresh row view at the position, so a row can be read whether or
        // not it is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
