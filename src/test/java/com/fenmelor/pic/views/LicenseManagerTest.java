/*
 * Runs the licence login screen against a CompanyServer started for each test, with the app's
 * saved server URL pointed at that server's port before the screen is built. The login helper
 * fills the company and key fields, taps the button, waits for the button to be enabled again and
 * returns the message the screen shows.
 */
package com.fenmelor.pic.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.fenmelor.pic.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import app.prefs.Preferences2;
import stubs.server.CompanyServer;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {

    private HttpServer server;
    private LicenseManager screen;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so the real one is read back from getAddress()
        // below.
        server = CompanyServer.start(0, new File("stubs/server/data"));
        Preferences2.savePedidosUrlServer(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Built only after the URL is saved, so the screen talks to this test's server.
        screen = Robolectric.buildActivity(LicenseManager.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String login(String empresa, String clave) throws Exception {
        ((TextView) screen.findViewById(R.id.txt_empresa)).setText(empresa);
        ((TextView) screen.findViewById(R.id.txt_clave)).setText(clave);
        screen.findViewById(R.id.b_login).performClick();
        // Each pass sleeps 100 ms of real time and advances the main looper 200 ms, for at most 50
        // passes. If the tap never disabled the button, the loop ends at once.
        for (int i = 0; i < 50 && !screen.findViewById(R.id.b_login).isEnabled(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return ((TextView) screen.findViewById(R.id.tv_msn)).getText().toString();
    }

    @Test
    public void showsTheServersRefusal() throws Exception {
        String message = login("ACME", "12345");

        assertTrue(message, message.startsWith(CompanyServer.LICENCE_REFUSAL));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anEmptyCompanyAsksNothing() throws Exception {
        assertEquals("", login("", "12345"));
        assertTrue(screen.findViewById(R.id.b_login).isEnabled());
    }
}
