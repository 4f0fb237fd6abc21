// Stand-in for MPAndroidChart (PhilJay, v3.1 API), which no registry serves: a list of entries with its label and colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    protected List<T> entries;
    protected String label;
    protected List<Integer> colors = new ArrayList<>();

    public DataSet(List<T> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<T>();
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getEntries() {
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setColors(int... colors) {
        List<Integer> list = new ArrayList<>();
        for (int color : colors) {
            list.add(color);
        }
        this.colors = list;
    }

    /** The colour of entry i; the colours repeat when there are fewer colours than entries. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public float getYMax() {
        float max = 0f;
        for (T entry : entries) {
            max = Math.max(max, entry.getY());
        }
        return max;
    }

    public float getYSum() {
        float sum = 0f;
        for (T entry : entries) {
            sum += entry.getY();
        }
        return sum;
    }
}
