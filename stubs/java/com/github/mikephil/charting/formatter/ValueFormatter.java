// Stand-in for MPAndroidChart (PhilJay, v3.1 API), which no registry serves: ValueFormatter turns a value into the text drawn for it.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
