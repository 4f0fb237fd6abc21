// Stand-in for MPAndroidChart (PhilJay, v3.1 API), which no registry serves: the legend of a chart, with the settings the app makes.
package com.github.mikephil.charting.components;

/**
 * Every setting is only stored, since no chart here draws a legend, whereas MPAndroidChart draws
 * one by default.
 */
public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment { TOP }

    public enum LegendHorizontalAlignment { RIGHT }

    public enum LegendOrientation { VERTICAL }

    public LegendVerticalAlignment verticalAlignment;
    public LegendHorizontalAlignment horizontalAlignment;
    public LegendOrientation orientation;
    public float yEntrySpace;
    public float yOffset;
    public float textSize = 10f;

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        verticalAlignment = value;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        horizontalAlignment = value;
    }

    public void setOrientation(LegendOrientation value) {
        orientation = value;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
