// Stand-in for MPAndroidChart (PhilJay, v3.1 API), which no registry serves: the slices of a pie chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    private float sliceSpace = 0f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public void setSliceSpace(float degrees) {
        sliceSpace = degrees;
    }
}
