/*
 * Robolectric tests of DataSync's start-up steps. With no stored licence, restoreLicense reports
 * false and the article and client filters keep their defaults. With a server URL, app version and
 * device id stored, setServerUrls joins them with the company name into each command URL.
 */
package answers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.provider.Settings;

import com.fenmelor.pic.model.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.Preferences2;

/** The start's settings: licence restored from the stored keys, then the server URLs built from them. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DataSync dataSync = MyApp.getInstance().dataSync;
    private final AppPreferences preferences = MyApp.getInstance().appPreferences;

    @Test
    public void withNoStoredLicenceTheAppIsUnlicensed() {
        assertFalse(dataSync.restoreLicense(context));
        assertEquals("-", preferences.getFiltroArticulo());
        assertEquals("", preferences.getFiltroCliente());
    }

    @Test
    public void serverUrlsCarryServerCompanyVersionAndDevice() {
        Preferences2.savePedidosUrlServer(context, "http://127.0.0.1:9/");
        // The device id is written to the settings provider so that loadAndroidId reads a known
        // value.
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // Both loads run before setServerUrls, whose URLs embed the version and the device id.
        dataSync.loadAppVersion(context);
        dataSync.loadAndroidId(context);

        dataSync.setServerUrls("acme");

        // Common part of every URL: server, then company folder, then the controller with version,
        // device id and the command key.
        String params = "ControllerJME.aspx?Ver=v.1.0&IMEI=a1b2&cmd=";
        assertEquals("http://127.0.0.1:9/acme/" + params + "B_Avance&Vend=", preferences.getTipoHojaCache());
        assertEquals("http://127.0.0.1:9/acme/" + params + "B_Historicos&cliente=", preferences.getUrlBajarHistoricos());
    }
}
