package com.fenmelor.pic.views;

import static com.fenmelor.pic.views.OrderScreens.back;
import static com.fenmelor.pic.views.OrderScreens.open;
import static com.fenmelor.pic.views.OrderScreens.settle;
import static com.fenmelor.pic.views.OrderScreens.started;
import static com.fenmelor.pic.views.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
            assertEquals(5, rows.getAdapter().getCount());
            assertEquals("Gaseosa Cola 1.5L", text(rows.getAdapter().getView(0, null, rows), R.id.row_item_producto_descripcion));

            SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
            search.setQuery("agua", false);
            settle();
            assertEquals(1, rows.getAdapter().getCount());
            search.setQuery("", false);
            settle();

            shadowOf(list).clickMenuItem(R.id.mi_rubros);
            ListaArticulos_Lineas lineas = started(list, ListaArticulos_Lineas.class).get();
            ExpandableListView tree = lineas.findViewById(R.id.lvExp);
            tree.expandGroup(0);
            // Rubro BEBIDAS, line GASEOSAS: two gaseosas and the combo.
            tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
            back(controller, lineas);
            assertEquals(3, rows.getAdapter().getCount());
            assertEquals("GASEOSAS (3)", list.getSupportActionBar().getSubtitle());

            shadowOf(rows).performItemClick(1);
            ListaDetalle detail = started(list, ListaDetalle.class).get();
            assertEquals("Gaseosa Lima 1.5L", text(detail, R.id.tvDetalleArticuloDescripcionDato));
        }
    }
}
