/*
 * Opens the web report screen in three modes: inline HTML ("detalle_html"), an address to load
 * ("url"), and an address to fetch ("mock_url"). Each runs against a ServerStandIn that has run
 * its update. The test checks what the WebView was given, the title, and the report that is
 * written and mailed. open points the extras at WebViewFormActivity, builds the activity and idles
 * the main looper, so work posted during setup is done before any assertion.
 */
package com.fenmelor.pic.webviewform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.views.OrderScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import app.prefs.Preferences2;

/** The web report screen: the HTML or address it is given, the report mailed, a page fetched. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFormActivityTest {

    @After
    public void forgetFileRoots() {
        OrderScreens.forgetFileRoots();
    }

    private static WebViewFormActivity open(Intent extras) {
        WebViewFormActivity screen = Robolectric.buildActivity(WebViewFormActivity.class,
                extras.setClass(MyApp.getInstance(), WebViewFormActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void theReportIsShownAndMailedAndAnAddressIsLoadedOrFetched() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            String html = "<html><body><table><tr><td>Pedido 1</td><td>$100</td></tr></table></body></html>";
            WebViewFormActivity screen = open(new Intent().putExtra("detalle_html", html).putExtra("reporte", "Lista Pedidos"));
            // The screen passes the HTML through Uri.encode before loadData, so the expected data
            // is encoded the same way.
            assertEquals(Uri.encode(html), shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadData().data);
            assertEquals("Lista Pedidos", screen.getTitle());

            // The permission is granted before the send item is clicked, so the report file
            // checked below can be written.
            shadowOf(MyApp.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            assertTrue(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.mi_menu_send_listped_mail).isVisible());
            shadowOf(screen).clickMenuItem(R.id.mi_menu_send_listped_mail);
            Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
            ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // The attachment is named after the report title, an underscore, the seller code and
            // ".html".
            assertEquals("Lista Pedidos_" + ServerStandIn.VENDEDOR + ".html", attached.get(0).getLastPathSegment());
            assertTrue(new File(MyApp.getBackupDir(), "Lista Pedidos_" + ServerStandIn.VENDEDOR + ".html").isFile());

            // The address asks the server's controllerjme.aspx for seller 7, which is why the
            // fetched reply below must mention "Avance vendedor 7".
            String page = Preferences2.getPedidosUrlServer(MyApp.getInstance()) + "controllerjme.aspx?cmd=B_Avance&Vend=7&fin=0";
            screen = open(new Intent().putExtra("url", page).putExtra("titulo", "Avance"));
            assertEquals(page, shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());
            assertEquals("Avance", screen.getTitle());

            screen = open(new Intent().putExtra("mock_url", page));
            // The fetch finishes off the main thread. Polling waits at most 100 × 20 ms = 2 s,
            // idling the looper each time so the posted result is delivered, and stops as soon as
            // a result intent is set.
            for (int i = 0; i < 100 && shadowOf(screen).getResultIntent() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            String fetched = shadowOf(screen).getResultIntent().getStringExtra("result");
            assertTrue(fetched, fetched.contains("Avance vendedor 7"));
            // The fetched body is both the "result" extra and the data given to
            // loadDataWithBaseURL.
            assertEquals(fetched, shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data);

            // The screen is left before the page comes back: the reply finds nothing to show it in.
            Robolectric.buildActivity(WebViewFormActivity.class, new Intent(MyApp.getInstance(), WebViewFormActivity.class)
                    .putExtra("mock_url", page)).setup().pause().stop().destroy();
            // Waiting 25 × 20 ms = 0.5 s, with the looper idled, gives the late reply time to
            // arrive after destroy. The test only requires that nothing throws meanwhile.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
