// Stand-in for MPAndroidChart (PhilJay, v3.1 API), which no registry serves: the data sets of a chart and how their values are written.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * valueFormatter, valueTextSize and valueTextColor are only stored, since unlike MPAndroidChart
 * the charts here draw no value labels.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

    protected List<T> dataSets;
    protected ValueFormatter valueFormatter;
    protected float valueTextSize = 9f;
    protected int valueTextColor = Color.BLACK;

    @SafeVarargs
    public ChartData(T... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }
}
