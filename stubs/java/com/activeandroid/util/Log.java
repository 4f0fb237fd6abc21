// Stand-in for the ActiveAndroid ORM (not served by any registry): logging that is silent until ActiveAndroid.setLoggingEnabled(true).
package com.activeandroid.util;

public final class Log {
    private static volatile boolean enabled = false;

    private Log() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static int i(String tag, String msg) {
        return enabled ? android.util.Log.i(tag, String.valueOf(msg)) : 0;
    }

    /** Errors are always logged. */
    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
