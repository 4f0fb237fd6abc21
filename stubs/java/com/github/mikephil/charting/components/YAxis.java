// Stand-in for MPAndroidChart (PhilJay, v3.1 API), which no registry serves: a Y axis of a bar chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public int labelCount = 6;
    public boolean forceLabels;
    /** Room above the highest bar, in percent of the axis range. */
    public float spaceTop = 10f;

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }
}
