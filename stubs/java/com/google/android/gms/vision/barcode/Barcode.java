// Stand-in for Google Mobile Vision (play-services-vision), which no registry serves here: one detected barcode.
package com.google.android.gms.vision.barcode;

public class Barcode {

    /** Detect every supported format. */
    public static final int ALL_FORMATS = 0;

    public int format;
    /** The encoded value, as read. */
    public String rawValue;
    /** The value in a form fit to show. */
    public String displayValue;

    public Barcode() {
    }

    public Barcode(int format, String rawValue, String displayValue) {
        this.format = format;
        this.rawValue = rawValue;
        this.displayValue = displayValue;
    }
}
