/*
 * Opens the detail screen with the intents sent by the client list's long-press menu and by the
 * article list, on data the server's update stored, and checks each labelled field. Field views
 * are found by building their resource name from a prefix and the second entry of each pair, so
 * one table drives every check. The client test also taps the coordinate button and checks the map
 * screen and the code it receives. The article test picks a client first, so that client's price
 * list is used.
 */
package com.fenmelor.pic.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.clientlist.ClientsListActivity;
import com.fenmelor.pic.model.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import answers.AppPreferences;
import app.client.ClientesFragmentTest;

/** The client and article detail, opened from the screens that list them, on what the update downloaded. */
@RunWith(RobolectricTestRunner.class)
public class ListaDetalleTest {

    @Test
    public void showsTheFieldsOfAClient() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            ClientsListActivity list = ClientesFragmentTest.openList(1, 0); // Zona Norte, MARTES
            // The intent of the first row's Más Info entry.
            Intent masInfo = ClientesFragmentTest.longPressMenu(list, 0, "Más Info");
            ListaDetalle detail = Robolectric.buildActivity(ListaDetalle.class, masInfo).setup().get();

            assertEquals("Autoservicio Norte", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
            String[][] fields = {
                    {"#1003", "CodigoPDVDato"}, {"Autoservicio Norte", "RazonSocialDato"}, {"Alberdi 1500", "DireccionDato"},
                    {"Rosario", "LocalidadDato"}, {"Santa Fe", "ProvinciaDato"}, {"3415550303", "TelefonoDato"},
                    {"Zona Norte", "ZonaDato"}, {"MA", "FrecuenciaDeEntregaDato"}, {"ALMACEN", "RamoDato"},
                    {"-32.9201;-60.6822", "CoordenadaDato"}, {"30712345679", "CuitDato"}, {"RI", "CondIvaDato"},
                    {"L1", "ListaPrecioDato"}, {"Si", "CobraIIBBDato"}, {"3.5%", "PorcentajeIIBB"}, {"No", "AutorizadoVentaAlcoholDato"},
            };
            for (String[] field : fields) {
                // getIdentifier gives 0 for an unknown name and findViewById then returns null, so
                // a misspelt suffix fails with a NullPointerException instead of an assertion. The
                // assertion message is the suffix, which names the field that differs.
                int id = detail.getResources().getIdentifier("tvDetalleCliente" + field[1], "id", detail.getPackageName());
                assertEquals(field[1], field[0], ((TextView) detail.findViewById(id)).getText().toString());
            }

            // Granted before the tap; the assertions below expect the map screen as the next
            // started activity.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            detail.findViewById(R.id.imbDetalleClienteCoordenada).performClick(); // the client on the zone map
            Intent map = shadowOf(detail).getNextStartedActivity();
            assertEquals(MapaZonal.class.getName(), map.getComponent().getClassName());
            // The extra carries the bare code, without the # that the detail field shows.
            assertEquals("1003", map.getStringExtra("codigoClienteFromDetalle"));
        }
    }

    @Test
    public void showsTheFieldsOfAnArticleWithTheChosenClientsListPrice() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            AppPreferences prefs = MyApp.getInstance().appPreferences;
            prefs.setClienteSeleccionado(prefs.findClientePorCodigo("1002")); // its list is "L2"
            ListaArticulosSimple articulos = Robolectric.buildActivity(ListaArticulosSimple.class).setup().get(); // Home's Artículos
            ListView rows = articulos.findViewById(R.id.lvCustomTema);
            // Position 3 is the fourth row, article A004 by the fields below.
            rows.performItemClick(rows.getChildAt(3), 3, 3);
            ListaDetalle detail = Robolectric.buildActivity(ListaDetalle.class, shadowOf(articulos).getNextStartedActivity()).setup().get();

            assertEquals("FIDEOS TALLARIN 500G", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
            String[][] fields = {
                    {"#A004", "CodigoDato"}, {"7790001000042", "CodBarraDato"}, {"Fideos Tallarin 500g", "DescripcionDato"},
                    {"FIDEOS", "LineaDato"}, {"ALMACEN", "RubroDato"}, {"500g", "CapacidadDato"}, {"20 u", "PackDato"},
                    {"1: ---\n2: $590.00\n3: ---", "ListasPrecioDato"},
            };
            for (String[] field : fields) {
                int id = detail.getResources().getIdentifier("tvDetalleArticulo" + field[1], "id", detail.getPackageName());
                assertEquals(field[1], field[0], ((TextView) detail.findViewById(id)).getText().toString());
            }
        }
    }
}
