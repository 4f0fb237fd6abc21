// Stand-in for MPAndroidChart (PhilJay, v3.1 API), which no registry serves: what the X and Y axes share.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    public float granularity = 1f;

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }
}
