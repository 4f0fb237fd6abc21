/*
 * Shared constants held as interface fields, which makes them implicitly public, static and final.
 * Each color is an ARGB int parsed once from hex text when the interface is initialized.
 */
package app.prefs;

import android.graphics.Color;

public interface Palette {
    CharSequence hashPrefix = "#";

    byte[] keyBytes = {'Q','A','P','3','3'};

    //Azul Navegación de la app
    int accentBlue = Color.parseColor("#428bca");
    int red = Color.parseColor("#A50505");
    int darkGray = Color.parseColor("#303030");
    int blue = Color.parseColor("#0000FF");
}
