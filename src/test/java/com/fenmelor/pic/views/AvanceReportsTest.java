/*
 * Robolectric tests of the progress report screens, run on data set up before each test: a full
 * update from ServerStandIn plus the sales and survey answer described in the class comment. The
 * server is closed after each test. Each test opens one screen through open, which builds the
 * activity through setup and idles the main looper so that work posted there finishes. It then
 * reads TextViews, the first row of ListViews and the pie charts' entries. assertSlice checks one
 * slice's label, value (within 0.001) and color by index.
 */
package com.fenmelor.pic.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.model.MyApp;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapters.ViewListPagerAdapter;

/**
 * The progress screens Gestión ventas opens (objectives, sales by rubro, line and article, sales of
 * suggested articles), on the tables the update fills and today's orders and answers as the app
 * saves them: client 1001 buys 2 packs and 3 units of A001 (6 a pack) and 2 packs of A003, client
 * 1002 buys 5 packs of A002 (suggested to kiosks), client 1003 answers the survey.
 */
@RunWith(RobolectricTestRunner.class)
public class AvanceReportsTest {

    private ServerStandIn server;

    @Before
    public void downloadSellAndSurvey() throws Exception {
        server = ServerStandIn.start();
        server.update();
        // "2.3" for A001 is 2 packs and 3 units, and A003 is bought as 2 packs.
        SavedOperations.sale("1001", "A001", "2.3", "A003", "2");
        SavedOperations.sale("1002", "A002", "5");
        SavedOperations.answer("1003", "S1", "S1|2", "Si");
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void objectivesShowTodaysClientsAndEachTargetAgainstItsProgress() {
        Activity screen = open(AvanceObjetivos.class);

        // The first page's figures: ratios, accumulated sale 320.0 against a total plan of 500.0.
        assertEquals("2/3", text(screen, R.id.tv_pedidovspdv_titulo));
        assertEquals("3/4", text(screen, R.id.tv_visitapdvvstarget_title));
        assertEquals("320.0", text(screen, R.id.tvAvanceObjetivosVentaAcumValue));
        assertEquals("Planificado total: 500.0", text(screen, R.id.tvAvanceObjetivosPlanificadoDiario));

        ViewPager pages = screen.findViewById(R.id.view_pager);
        assertEquals(2, pages.getAdapter().getCount());
        // Moving to the second page switches the summary fields to that objective. Its total plan
        // becomes 40.0, with 22.0 reached.
        pages.setCurrentItem(1);
        // The progress text sits inside the page's own view, which is read from the adapter's
        // views list.
        View secondPage = ((ViewListPagerAdapter) pages.getAdapter()).views.get(1);
        assertEquals("22.0 de 40.0", ((TextView) secondPage.findViewById(R.id.tv_sub_circ_progress)).getText().toString());
        assertEquals("2.0", text(screen, R.id.tvAvanceObjetivosMediaNecesariaValue));
        assertEquals("35.0", text(screen, R.id.tvAvanceObjetivosTendenciaValue));
        assertEquals("Planificado total: 40.0", text(screen, R.id.tvAvanceObjetivosPlanificadoDiario));
    }

    @Test
    public void salesChartsSumPacksAndUnitsByRubroAndLine() {
        Activity screen = open(AvanceVentaArticulos.class);

        PieDataSet rubros = ((PieChart) screen.findViewById(R.id.chart_avance_rubro)).getData().getDataSet();
        // A single rubro, BEBIDAS, holds 9.5 packs. GASEOSAS gets 2 + 3/6 = 2.5 packs of A001 plus
        // 5 of A002, which is 7.5, and AGUAS gets the 2 packs of A003.
        assertEquals(1, rubros.getEntryCount());
        assertSlice(rubros, 0, "BEBIDAS", 9.5f, ColorTemplate.PASTEL_COLORS[0]);
        PieDataSet lineas = ((PieChart) screen.findViewById(R.id.chart_avance_linea)).getData().getDataSet();
        assertSlice(lineas, 0, "GASEOSAS", 7.5f, ColorTemplate.PASTEL_COLORS[0]);
        assertSlice(lineas, 1, "AGUAS", 2f, ColorTemplate.PASTEL_COLORS[1]);

        // Packs count only whole packs, 2 + 5 + 2 = 9.0, while the 3 loose units of A001 are shown
        // separately.
        assertEquals("Bultos:\n9.0", text(screen, R.id.tv_cantidadBultosArticulos));
        assertEquals("Unidades:\n3.0", text(screen, R.id.tv_cantidadUnidadesArticulos));
        assertEquals("Venta:\n $6925.00", text(screen, R.id.tv_ventaTotalArticulos));
    }

    @Test
    public void suggestedArticlesChartSplitsBuyersFromClientsStillToBuy() {
        Activity screen = open(AvanceVentaArtSugeridos.class);

        PieDataSet clients = ((PieChart) screen.findViewById(R.id.chartVisitasClientesPrincipal)).getData().getDataSet();
        // One client bought a suggested article and one still has to, so each slice gets 50
        // percent.
        assertSlice(clients, 0, "Compradores: 1", 50f, AvanceVentaArtSugeridos.CHART_COLORS[0]);
        assertSlice(clients, 1, "No Compradores: 1", 50f, AvanceVentaArtSugeridos.CHART_COLORS[1]);
        ListView pending = screen.findViewById(R.id.lv_avance_clientes_con_art_sug);
        assertEquals("Maxikiosco Sol", text(pending, R.id.row_toptext));
        // Maxikiosco Sol has bought 0 of its 1 suggested article and is listed as pending, while
        // Kiosco La Esquina has bought 1 of 1 and is listed as complete.
        assertEquals("0/1", text(pending, R.id.row_left_text_mensual));
        ListView complete = screen.findViewById(R.id.lv_avance_clientes_con_art_sug_completos);
        assertEquals("Kiosco La Esquina", text(complete, R.id.row_toptext));
        assertEquals("1/1", text(complete, R.id.row_left_text_mensual));
        assertEquals("1", text(screen, R.id.tvSemaforoCantArtSugSinVender));
        assertEquals("1", text(screen, R.id.tvSemaforoCantArtSugCompletos));

        // The zone/day filter keeps Zona Centro (and every day), and the screen reloads on return.
        shadowOf(screen).clickMenuItem(R.id.filtroZonaDia);
        Intent filter = shadowOf(screen).getNextStartedActivity();
        assertEquals(ListaClientes_Visitas.class.getName(), filter.getComponent().getClassName());
        // The zone is set directly, as the client list would set it, before the RESULT_OK is
        // handed back to the screen.
        MyApp.getInstance().appPreferences.setZonaSeleccionada(MyApp.getInstance().appPreferences.getZonas().get(0));
        shadowOf(screen).receiveResult(filter, Activity.RESULT_OK, new Intent());

        assertEquals("Z:Zona Centro D:Todo", ((Toolbar) screen.findViewById(R.id.toolbar)).getSubtitle().toString());
        clients = ((PieChart) screen.findViewById(R.id.chartVisitasClientesPrincipal)).getData().getDataSet();
        // With only Zona Centro kept, the single remaining client is the buyer, so its slice is
        // 100 percent and the pending list is empty.
        assertSlice(clients, 0, "Compradores: 1", 100f, AvanceVentaArtSugeridos.CHART_COLORS[0]);
        assertEquals(0, pending.getAdapter().getCount());
        assertEquals("Kiosco La Esquina", text(complete, R.id.row_toptext));
    }

    @Test
    public void suggestedArticlesOfTheFocusClientsOfAZoneLoadWithVisitDaysGrouped() {
        // The update groups the clients' visit days (so the report filters by day); Kiosco La Esquina
        // is a focus client (the stand-in's data marks none); the filter's "Clientes Focos" chose
        // day -2, and the client list put back the zone of the day's clients.
        assertFalse(MyApp.getInstance().appPreferences.getActiveFilters().isEmpty());
        // Marks client 1002, Kiosco La Esquina, as a focus client.
        SQLiteUtils.execSql("UPDATE Cliente SET esFoco = 1 WHERE codigo = ?", new Object[]{"1002"});
        MyApp.getInstance().appPreferences.setZonaSeleccionada(MyApp.getInstance().appPreferences.getZonas().get(0));
        // The test sets day -2, which the method comment gives as what the filter's "Clientes
        // Focos" chose.
        MyApp.getInstance().appPreferences.setDiaSeleccionado(-2);

        Activity screen = open(AvanceVentaArtSugeridos.class);

        PieDataSet clients = ((PieChart) screen.findViewById(R.id.chartVisitasClientesPrincipal)).getData().getDataSet();
        // Only the focus buyer is loaded, so the buyers' slice is 100 percent and no client is
        // pending.
        assertSlice(clients, 0, "Compradores: 1", 100f, AvanceVentaArtSugeridos.CHART_COLORS[0]);
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_avance_clientes_con_art_sug)).getAdapter().getCount());
        ListView complete = screen.findViewById(R.id.lv_avance_clientes_con_art_sug_completos);
        assertEquals("Kiosco La Esquina", text(complete, R.id.row_toptext));
    }

    private static Activity open(Class<? extends Activity> screen) {
        // setup() takes the activity through create, start and resume. Idling afterwards runs
        // whatever the screen posted to the main looper while loading.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertSlice(PieDataSet set, int index, String label, float value, int color) {
        // Each value is compared within 0.001, and the color is read from the data set at the same
        // index as the entry.
        PieEntry entry = set.getEntries().get(index);
        assertEquals(label, entry.getLabel());
        assertEquals(value, entry.getValue(), 0.001f);
        assertEquals(color, set.getColor(index));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(ListView list, int id) {
        // Builds row 0's view from the adapter, with no view to recycle, and reads a TextView
        // inside it.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }
}
