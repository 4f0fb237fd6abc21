/*
 * Static read and write helpers over Android SharedPreferences. Most values sit alone in a private
 * preference file of their own, under the key "dato" or "value". A few values, such as the stock
 * timestamp, the visit day and arbitrary strings, go in the default preferences of the MyApp
 * instance. Most getters catch any exception and return a fallback, and most savers write
 * synchronously with commit() and only print or swallow errors. A getter and its saver must use
 * the same file name and key, or values stored earlier can no longer be read.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenmelor.pic.model.MyApp;

import java.util.Date;

public class Preferences2 {

    /**
     * Returns "" both when no key has been stored and when reading throws, so callers cannot tell
     * those cases apart.
     */
    public static String getVendorKey(Context context) {
        String resp = "";
        try {
            SharedPreferences prefs = context.getSharedPreferences("clave_vendedor", Context.MODE_PRIVATE);
            resp = prefs.getString("dato", "");
        } catch (Exception e) {
        }
        return resp;
    }

    /**
     * commit() blocks until the write finishes. Any exception is printed and not rethrown, so the
     * caller gets no signal that the write failed.
     */
    public static void saveVendorKey(Context context, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("clave_vendedor", Context.MODE_PRIVATE).edit();
            editor.putString("dato", value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentClientCode(Context context) {
        String resp = "";
        try {
            SharedPreferences prefs = context.getSharedPreferences("codigo_cliente_actual", Context.MODE_PRIVATE);
            resp = prefs.getString("dato", "");
        } catch (Exception e) {
        }
        return resp;
    }

    public static void saveCurrentClientCode(Context context, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("codigo_cliente_actual", Context.MODE_PRIVATE).edit();
            editor.putString("dato", value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All boolean flags share the single file "booleanpreferences" under the caller's key. A key
     * that is absent, or a read that throws, yields false.
     */
    public static boolean getBooleanPreference(Context context, String key) {
        boolean resp = false;
        try {
            SharedPreferences prefs = context.getSharedPreferences("booleanpreferences", Context.MODE_PRIVATE);
            resp = prefs.getBoolean(key, false);
        } catch (Exception e) {
        }
        return resp;
    }

    public static void saveBooleanPreference(Context context, String key, boolean value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("booleanpreferences", Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An unset key returns -1 from getInt, while a read that throws leaves resp at 0. The two
     * fallbacks differ, so callers should check for -1.
     */
    public static int getIntegerPreference(Context context, String key) {
        int resp = 0;
        try {
            SharedPreferences prefs = context.getSharedPreferences("integerpreferences", Context.MODE_PRIVATE);
            resp = prefs.getInt(key, -1);
        } catch (Exception e) {
        }
        return resp;
    }

    /**
     * Shares the file "integerpreferences" with getIntegerPreference, keyed by the caller's key.
     */
    public static void saveIntegerPreference(Context context, String key, int value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("integerpreferences", Context.MODE_PRIVATE).edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getVentaMinRubro(Context context) {
        String resp = "";
        try {
            SharedPreferences prefs = context.getSharedPreferences("venta_min_rubro", Context.MODE_PRIVATE);
            resp = prefs.getString("dato", "");
        } catch (Exception e) {
        }
        return resp;
    }

    public static void saveVentaMinRubro(Context context, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("venta_min_rubro", Context.MODE_PRIVATE).edit();
            editor.putString("dato", value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getVersionInfoBd(Context context) {
        String resp = "";
        try {
            SharedPreferences prefs = context.getSharedPreferences("version_informacion_bd", Context.MODE_PRIVATE);
            resp = prefs.getString("dato", "");
        } catch (Exception e) {
        }
        return resp;
    }

    public static void saveVersionInfoBd(Context context, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("version_informacion_bd", Context.MODE_PRIVATE).edit();
            editor.putString("dato", value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the flag under key "dato" in the file "usa_orden_propio".
     */
    public static void saveUsesOwnOrder(Context context, boolean value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("usa_orden_propio", Context.MODE_PRIVATE).edit();
            editor.putBoolean("dato", value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no try block here, so an exception such as a NullPointerException from a null
     * context reaches the caller. An unset key returns the caller's defaultValue.
     */
    public static String getFirebaseUserKey(Context context, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("firebase_usuariokey", Context.MODE_PRIVATE);
        return prefs.getString("value", defaultValue);
    }

    /**
     * Failures are swallowed silently, without the stack trace that most other savers print.
     */
    public static void saveFirebaseUserKey(Context context, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("firebase_usuariokey", Context.MODE_PRIVATE).edit();
            editor.putString("value", value );
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String getFirebaseCurrentUser(Context context) {
        String resp = "";
        try {
            SharedPreferences prefs = context.getSharedPreferences("firebase_usuarioactual", Context.MODE_PRIVATE);
            resp = prefs.getString("value", "");
        } catch (Exception e) {
        }
        return resp;
    }

    public static void saveFirebaseCurrentUser(Context context, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("firebase_usuarioactual", Context.MODE_PRIVATE).edit();
            editor.putString("value", value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the token under "value" in "firebase_usuariotoken", the same pair that
     * getFirebaseUserToken reads. Errors are swallowed silently.
     */
    public static void saveFirebaseUserToken(Context context, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("firebase_usuariotoken", Context.MODE_PRIVATE).edit();
            editor.putString("value", value );
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String getFirebaseUserToken(Context context, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("firebase_usuariotoken", Context.MODE_PRIVATE);
        return prefs.getString("value", defaultValue);
    }

    /**
     * Returns "" when no date is stored, and lets exceptions propagate because there is no try
     * block.
     */
    public static String getFirebaseUserCreationDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("firebase_fechaaltausuario", Context.MODE_PRIVATE);
        return prefs.getString("value", "");
    }

    public static void saveFirebaseUserCreationDate(Context context, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("firebase_fechaaltausuario", Context.MODE_PRIVATE).edit();
            editor.putString("value", value );
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * An unset key yields the built-in default URL, but a read that throws yields "", so callers
     * may receive an empty URL.
     */
    public static String getPedidosUrlServer(Context context) {
        String resp = "";
        try {
            SharedPreferences prefs = context.getSharedPreferences("pedidos_url_server", Context.MODE_PRIVATE);
            resp = prefs.getString("value", "http://pedidos.example/");
        } catch (Exception e) {
        }
        return resp;
    }

    public static void savePedidosUrlServer(Context context, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("pedidos_url_server", Context.MODE_PRIVATE).edit();
            editor.putString("value", value );
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the application from MyApp.getInstance() instead of a passed Context, so every
     * default-preference helper below depends on that instance.
     */
    public static SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
    }

    /**
     * Writes an arbitrary string key into the default preferences with commit(), and prints any
     * failure.
     */
    public static void saveDefaultPreference(String key, String value) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 marks a timestamp that was never recorded and yields null. For example, a stored 5000
     * returns a Date 5 seconds after the epoch.
     */
    public static Date getLastUpdateStock() {
        long timeMillis = Preferences2.getDefaultPreferences().getLong("lastupdatestock", 0);
        if (timeMillis != 0)
            return new Date(timeMillis);
        return null;
    }
    /**
     * apply() writes asynchronously, unlike the commit() used elsewhere. A null date throws a
     * NullPointerException from getTime() before anything is written.
     */
    public static void saveLastUpdateStock(Date date) {
        SharedPreferences.Editor edit = getDefaultPreferences().edit();
        edit.putLong("lastupdatestock", date.getTime());
        edit.apply();
    }

    /**
     * Returns false when no value is stored and also when the read fails.
     */
    public static boolean isNotifyUpdate(Context context) {
        boolean dato = false;
        try {
            SharedPreferences prefs = context.getSharedPreferences("notificar_actualizacion", Context.MODE_PRIVATE);
            dato = prefs.getBoolean("dato", false);
        } catch (Exception e) {
        }
        return dato;
    }
    public static void saveNotifyUpdate(Context context, boolean notify) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("notificar_actualizacion", Context.MODE_PRIVATE).edit();
            editor.putBoolean("dato", notify);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When nothing is stored the flag defaults to true, but a read that throws leaves it false.
     */
    public static boolean isSwitchAdvanceArtSug(Context context) {
        boolean dato = false;
        try {
            SharedPreferences prefs = context.getSharedPreferences("switch_avance_art_sug", Context.MODE_PRIVATE);
            dato = prefs.getBoolean("dato", true);
        } catch (Exception e) {
        }
        return dato;
    }

    public static void saveSwitchAdvanceArtSug(Context context, boolean advance) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("switch_avance_art_sug", Context.MODE_PRIVATE).edit();
            editor.putBoolean("dato", advance);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no day has been saved. The stored value is not range-checked.
     */
    public static int getVisitDay() {
        return Preferences2.getDefaultPreferences().getInt("diavisitaselected", 0);
    }

    /**
     * Commits the day synchronously under the same key that getVisitDay reads.
     */
    public static void saveVisitDay(int day) {
        SharedPreferences.Editor edit = getDefaultPreferences().edit();
        edit.putInt("diavisitaselected", day);
        edit.commit();
    }
}
