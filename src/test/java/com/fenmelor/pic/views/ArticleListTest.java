/*
 * Robolectric tests that download data through ServerStandIn and open Home's article list. They
 * drive it with the OrderScreens helpers: open builds an activity, started returns a controller
 * for the activity the previous one launched, back returns to that earlier screen, and settle lets
 * posted work run. Row counts are checked after a search, after choosing a line, with the
 * out-of-stock menu, and after updating from an empty list.
 */
package com.fenmelor.pic.views;

import static com.fenmelor.pic.views.OrderScreens.back;
import static com.fenmelor.pic.views.OrderScreens.button;
import static com.fenmelor.pic.views.OrderScreens.open;
import static com.fenmelor.pic.views.OrderScreens.settle;
import static com.fenmelor.pic.views.OrderScreens.started;
import static com.fenmelor.pic.views.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.home.HomeActivity;
import com.fenmelor.pic.update.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Home's article list on the downloaded articles: search, lines and the article's detail. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {

    @Test
    public void homeArticleListSearchesFiltersByLineAndOpensTheDetail() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            SavedOperations.sale("1001", "A001", "1"); // today's order; Home then has no client chosen
            HomeActivity home = open(HomeActivity.class, new Intent()).get();
            home.findViewById(R.id.btnArticulos).performClick();
            ActivityController<ListaArticulosSimple> controller = started(home, ListaArticulosSimple.class);
            ListaArticulosSimple list = controller.get();
            ListView rows = list.findViewById(R.id.lvCustomTema);
            // The full update leaves five articles, and the first row is Gaseosa Cola 1.5L.
            assertEquals(5, rows.getAdapter().getCount());
            assertEquals("Gaseosa Cola 1.5L", text(rows.getAdapter().getView(0, null, rows), R.id.row_item_producto_descripcion));

            SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
            // A query of "agua" leaves one row. Clearing the query afterwards restores all five
            // before the line filter is applied.
            search.setQuery("agua", false);
            settle();
            assertEquals(1, rows.getAdapter().getCount());
            search.setQuery("", false);
            settle();

            // The rubros menu item opens ListaArticulos_Lineas, which is where the line is chosen.
            shadowOf(list).clickMenuItem(R.id.mi_rubros);
            ListaArticulos_Lineas lineas = started(list, ListaArticulos_Lineas.class).get();
            ExpandableListView tree = lineas.findViewById(R.id.lvExp);
            // The group is expanded first so that its first child has a flat list position that
            // can be clicked.
            tree.expandGroup(0);
            // Rubro BEBIDAS, line GASEOSAS: two gaseosas and the combo.
            tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
            // Going back hands the chosen line to the list, which then shows three rows and the
            // line's name and count as the subtitle.
            back(controller, lineas);
            assertEquals(3, rows.getAdapter().getCount());
            assertEquals("GASEOSAS (3)", list.getSupportActionBar().getSubtitle());

            // After the GASEOSAS filter, row 1 is Gaseosa Lima 1.5L, and its detail screen shows
            // that description.
            shadowOf(rows).performItemClick(1);
            ListaDetalle detail = started(list, ListaDetalle.class).get();
            assertEquals("Gaseosa Lima 1.5L", text(detail, R.id.tvDetalleArticuloDescripcionDato));
        }
    }

    @Test
    public void verSinStockListsOnlyTheArticlesOutOfStock() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            HomeActivity home = open(HomeActivity.class, new Intent()).get();
            home.findViewById(R.id.btnArticulos).performClick();
            ListaArticulosSimple list = started(home, ListaArticulosSimple.class).get();
            ListView rows = list.findViewById(R.id.lvCustomTema);

            // The out-of-stock menu item reloads the list, and settle lets the new rows appear
            // before they are read.
            shadowOf(list).clickMenuItem(R.id.mi_articulos_versinstock);
            settle();
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                shown.add(text(rows.getAdapter().getView(i, null, rows), R.id.row_item_producto_descripcion));
            }
            // The stock download has A002 at 0 bultos and 0 units, A001 at 40 bultos.
            assertTrue(shown.toString(), shown.contains("Gaseosa Lima 1.5L"));
            assertFalse(shown.toString(), shown.contains("Gaseosa Cola 1.5L"));
        }
    }

    @Test
    public void actualizarFromTheEmptyArticleListShowsTheDownloadedArticles() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.runUpdate(1); // the clients only, as the client list's footer downloads them
            HomeActivity home = open(HomeActivity.class, new Intent()).get();
            home.findViewById(R.id.btnArticulos).performClick();
            ActivityController<ListaArticulosSimple> controller = started(home, ListaArticulosSimple.class);
            ListView rows = controller.get().findViewById(R.id.lvCustomTema);
            // Clients alone give the article list no rows.
            assertEquals(0, rows.getAdapter().getCount());

            shadowOf(controller.get()).clickMenuItem(R.id.mi_actualizar);
            UpdateActivity update = started(controller.get(), UpdateActivity.class).get();
            // The dialog showing before the click is kept so that the loop waits, for up to 100
            // settle rounds, until a new dialog appears. Its positive button is then clicked.
            Dialog before = ShadowDialog.getLatestDialog();
            update.findViewById(R.id.b_conectar).performClick();
            for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == before; i++) settle();
            button(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            back(controller, update);
            assertEquals(3, rows.getAdapter().getCount()); // the first line, GASEOSAS
        }
    }
}
