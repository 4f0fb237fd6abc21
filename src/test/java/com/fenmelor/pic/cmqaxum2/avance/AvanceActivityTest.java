/*
 * Drives Home's monthly Avance report through ReportScreens. It uses the data from ServerStandIn's
 * update plus visits and orders saved before each test. Every test starts on the Avance screen and
 * reads the day (page type 1) and month (type 2) pages. It follows a see-more button or a row into
 * the navigation graph and back up. The texts are compared with the figures these data give. Each
 * test gets its own server and work dir through the @Before and @After methods.
 */
package com.fenmelor.pic.cmqaxum2.avance;

import static com.fenmelor.pic.cmqaxum2.ReportScreens.click;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.current;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.fragments;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.openFromHome;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.page;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.row;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.rowText;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.saveOrder;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.settle;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.text;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.up;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.visit;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.cmqaxum2.avance.tab.AvancePageFragment;
import com.fenmelor.pic.cmqaxum2.avancecobertura.AvanceCoberturaFragment;
import com.fenmelor.pic.cmqaxum2.avancecobertura.tab.AvanceCoberturaPageFragment;
import com.fenmelor.pic.cmqaxum2.avancecoberturadetail.AvanceCoberturaDetailFragment;
import com.fenmelor.pic.cmqaxum2.avancecoberturadetail.tab.AvanceCoberturaDetailPageFragment;
import com.fenmelor.pic.cmqaxum2.avancevolumen.AvanceVolumenFragment;
import com.fenmelor.pic.cmqaxum2.avancevolumen.tab.AvanceVolumenItemPageFragment;
import com.fenmelor.pic.cmqaxum2.avancevolumen.tab.AvanceVolumenPageFragment;
import com.fenmelor.pic.cmqaxum2.avancevolumendetail.AvanceVolumenDetailFragment;
import com.fenmelor.pic.cmqaxum2.dravodor.DravoDorFragment;
import com.fenmelor.pic.cmqaxum2.dravodor.tab.DravoDorPageFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Home -> Avance mensual on the GarneTor data the update downloads from the server's stand-in, with
 * the day's orders and visits saved by the app: client 1002, on the route of the zone shown, is
 * visited and buys a bulto of A001 (6 units, 0.09 HL; it covers "Cobertura gaseosas"); client 1003,
 * off that route, is visited and buys 5 units of A003 (0.10 HL, short of the 6 units that cover).
 */
@RunWith(RobolectricTestRunner.class)
public class AvanceActivityTest {

    /**
     * Set anew for each test by downloadAndSell and closed by stop.
     */
    private ServerStandIn server;
    private FragmentActivity avance;

    @Before
    public void downloadAndSell() throws Exception {
        server = ServerStandIn.start();
        server.update();
        // Turns the check-in setting on before the visits and orders below are saved, so they are
        // saved with it in effect.
        SQLiteUtils.execSql("UPDATE Setting SET value = ? WHERE name = ?", new Object[]{"1", "Pedidos.CheckIn"});
        // Visits are saved before the orders, so each order is taken on a client already checked
        // in and out today.
        visit("1002");
        visit("1003");
        // "1" is one bulto of A001: 6 units, 0.09 HL.
        saveOrder("1002", "A001", "1");
        // In "bultos.unidades", "0.5" is 0 bultos and 5 units of A003: 0.10 HL, one unit short of
        // covering.
        saveOrder("1003", "A003", "0.5");
        // Opened only after the saves, so the screens load today's orders and visits.
        avance = openFromHome(R.id.btnAxum2AvanceMonthly);
    }

    @After
    public void stop() throws Exception {
        // Stops the server and deletes its work dir.
        server.close();
    }

    @Test
    public void dayAndMonthDonutsShowVolumeCoverageAndClientsAgainstTheirTargets() {
        // Today's volume adds the two orders: 0.09 + 0.10 = 0.19 HL; only 1002's 6 units reach one
        // coverage. These pages format decimals with a comma.
        Fragment day = page(avance, AvancePageFragment.class, 1);
        assertEquals("0,19 HL", text(day, R.id.txt_current_volumen));
        assertEquals("17,00 HL", text(day, R.id.txt_total_volumen));
        assertEquals("1 cobertura", text(day, R.id.txt_current_cobertura));
        assertEquals("4 coberturas", text(day, R.id.txt_total_cobertura));
        assertEquals("1 cliente", text(day, R.id.txt_current_client));
        assertEquals("2 clientes", text(day, R.id.txt_total_client));

        // The month pages show the totals from the downloaded data.
        Fragment month = page(avance, AvancePageFragment.class, 2);
        assertEquals("390,00 HL", text(month, R.id.txt_current_volumen));
        assertEquals("420,00 HL", text(month, R.id.txt_total_volumen));
        assertEquals("31 coberturas", text(month, R.id.txt_current_cobertura));
        assertEquals("60 coberturas", text(month, R.id.txt_total_cobertura));
        assertEquals("30 clientes", text(month, R.id.txt_current_client));
        assertEquals("33 clientes", text(month, R.id.txt_total_client));
    }

    @Test
    public void volumeByGroupDayAndMonthDownToTheDetailInUnitsAndMoney() throws Exception {
        // click() settles, so the navigation to the volume screen has finished before current() is
        // read.
        click(page(avance, AvancePageFragment.class, 1), R.id.btn_see_more_volumen);
        assertEquals(AvanceVolumenFragment.class, current(avance).getClass());

        // The day tab holds item pages for both periods under type 1, so timeType tells them
        // apart; page() returns the last attached match. These rows format decimals with a period.
        Fragment dayItems = page(avance, AvanceVolumenItemPageFragment.class, 1, "DAILY");
        // Row 0 carries 1002's 0.09 HL of A001 and row 1 carries 1003's 0.10 HL of A003.
        assertEquals("Real: 0.09 HL", rowText(dayItems, R.id.recycler_view_volumen_items, 0, R.id.txt_real));
        assertEquals("Objetivo: 12.00 HL", rowText(dayItems, R.id.recycler_view_volumen_items, 0, R.id.txt_objetivo));
        assertEquals("Real: 0.10 HL", rowText(dayItems, R.id.recycler_view_volumen_items, 1, R.id.txt_real));

        // row() scrolls to the position first, so the view holder exists to be clicked.
        row(page(avance, AvanceVolumenItemPageFragment.class, 1, "MONTHLY"), R.id.recycler_view_volumen_items, 0).performClick();
        settle();
        Fragment detail = current(avance);
        assertEquals(AvanceVolumenDetailFragment.class, detail.getClass());
        assertEquals("Gaseosas", text(detail, R.id.txt_title));
        assertEquals("150.00 HL", text(detail, R.id.txt_real_value));
        assertEquals("280.00 HL", text(detail, R.id.txt_tendencia_value));
        assertEquals("300.00 HL", text(detail, R.id.txt_objetivo_value));
        assertEquals("100.00%", rowText(detail, R.id.recycler_view_volumen_items, 0, R.id.txt_item_value));
        // Pops back to the volume screen, whose month page is read next.
        up(avance);

        Fragment monthPage = page(avance, AvanceVolumenPageFragment.class, 2);
        // Clicking the header opens the general volume view rather than a single group's detail.
        click(monthPage, R.id.header_layout);
        Fragment general = current(avance);
        assertEquals("205.00 HL", text(general, R.id.txt_real_value));
        assertEquals("420.00 HL", text(general, R.id.txt_objetivo_value));
        // The two rows' shares add up to 100.00%.
        assertEquals("76.92%", rowText(general, R.id.recycler_view_volumen_items, 0, R.id.txt_item_value));
        assertEquals("23.08%", rowText(general, R.id.recycler_view_volumen_items, 1, R.id.txt_item_value));
        up(avance);

        // The month page's inner TabLayout switches its item pages; tab 1 shows money, read from
        // the type 2 MONTHLY item page after the settle.
        TabLayout moneyTabs = page(avance, AvanceVolumenPageFragment.class, 2).requireView().findViewById(R.id.tab_layout_item);
        moneyTabs.getTabAt(1).select();
        settle();
        Fragment money = page(avance, AvanceVolumenItemPageFragment.class, 2, "MONTHLY");
        assertEquals("Tendencia: $18,000.00", rowText(money, R.id.recycler_view_volumen_items, 0, R.id.txt_tendencia));
        assertEquals("Objetivo: $20,000.00", rowText(money, R.id.recycler_view_volumen_items, 0, R.id.txt_objetivo));

        // fragments() searches nested managers, so a count of 0 shows the inner item pages were
        // removed along with the screen.
        up(avance); // the volume screen is left: its pages and their item pages go with it
        assertEquals(0, fragments(avance.getSupportFragmentManager(), AvanceVolumenItemPageFragment.class).size());
    }

    @Test
    public void coverageListsLeadToThePointsOfSaleWithAndWithoutASale() throws Exception {
        // Opens the coverage screen from the day page's see-more button.
        click(page(avance, AvancePageFragment.class, 1), R.id.btn_see_more_cobertura);
        assertEquals(AvanceCoberturaFragment.class, current(avance).getClass());

        Fragment day = page(avance, AvanceCoberturaPageFragment.class, 1);
        assertEquals("Cobertura gaseosas", rowText(day, R.id.recycler_view_cobertura, 0, R.id.txt_cobertura_name));
        // Today 1/1: 1002 on the route is covered, while 1003's 5 units do not count.
        assertEquals("1/1", rowText(day, R.id.recycler_view_cobertura, 0, R.id.txt_cobertura_current_progress));
        Fragment month = page(avance, AvanceCoberturaPageFragment.class, 2);
        assertEquals("22/40", rowText(month, R.id.recycler_view_cobertura, 0, R.id.txt_cobertura_current_progress));
        assertEquals("9/20", rowText(month, R.id.recycler_view_cobertura, 1, R.id.txt_cobertura_current_progress));

        // Tapping the day's first coverage row opens its detail with its own day and month pages.
        row(day, R.id.recycler_view_cobertura, 0).performClick();
        settle();
        assertEquals(AvanceCoberturaDetailFragment.class, current(avance).getClass());
        Fragment coveredToday = page(avance, AvanceCoberturaDetailPageFragment.class, 1);
        // The positions index the whole list; row() scrolls so a holder exists for rows off
        // screen.
        assertEquals("Kiosco La Esquina", rowText(coveredToday, R.id.recycler_view_master, 3, R.id.txt_item_name));
        Fragment ofTheMonth = page(avance, AvanceCoberturaDetailPageFragment.class, 2);
        assertEquals("Kiosco La Esquina", rowText(ofTheMonth, R.id.recycler_view_master, 2, R.id.txt_item_name));
        assertEquals("Almacen Don Jose", rowText(ofTheMonth, R.id.recycler_view_master, 4, R.id.txt_item_name));

        up(avance);
        // Two ups: from the detail to the coverage list, then back to Avance.
        up(avance); // back on Avance: the coverage screens' pages go with them
        assertEquals(0, fragments(avance.getSupportFragmentManager(), AvanceCoberturaPageFragment.class).size());
        assertEquals(0, fragments(avance.getSupportFragmentManager(), AvanceCoberturaDetailPageFragment.class).size());
    }

    @Test
    public void clientsVisitedAndWithASaleByDayAndMonth() throws Exception {
        // Opens the clients screen from the day page's see-more button.
        click(page(avance, AvancePageFragment.class, 1), R.id.btn_see_more_clients);
        assertEquals(DravoDorFragment.class, current(avance).getClass());

        Fragment day = page(avance, DravoDorPageFragment.class, 1);
        // Today's counts follow from the two saved visits and orders: one order on the route
        // (1002) and one off it (1003).
        assertEquals("1 Clientes", text(day, R.id.txt_clients_current));
        assertEquals("2 Clientes", text(day, R.id.txt_clients_total));
        assertEquals("1 visitas válidas", text(day, R.id.txt_visits));
        assertEquals("1 pedidos en ruta", text(day, R.id.txt_pedidos));
        assertEquals("1 pedidos fuera de ruta", text(day, R.id.txt_pedidos_fuera_ruta));

        // The month page shows the visit and order counts from the downloaded data.
        Fragment month = page(avance, DravoDorPageFragment.class, 2);
        assertEquals("30 visitas válidas", text(month, R.id.txt_visits));
        assertEquals("2 visitas no válidas", text(month, R.id.txt_visits_no_valid));
        assertEquals("20 pedidos en ruta", text(month, R.id.txt_pedidos));
        assertEquals("3 pedidos fuera de ruta", text(month, R.id.txt_pedidos_fuera_ruta));
    }

    @Test
    public void aVolumeWithoutTargetShowsNoProgressInItsDetail() throws Exception {
        // Zeroes the monthly target of group 11 before the screens load it; the detail's pie then
        // shows 0% in its centre instead of a progress value.
        SQLiteUtils.execSql("UPDATE GroupProductVolumen SET targetMonthly = 0 WHERE idGroupProductVolumen = ?", new Object[]{11});
        click(page(avance, AvancePageFragment.class, 1), R.id.btn_see_more_volumen);
        row(page(avance, AvanceVolumenItemPageFragment.class, 1, "MONTHLY"), R.id.recycler_view_volumen_items, 0).performClick();
        settle();
        PieChart progress = current(avance).requireView().findViewById(R.id.mChartInner);
        assertEquals("0%\nTendencia", progress.getCenterText().toString());
    }
}
