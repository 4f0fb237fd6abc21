// Stand-in for MPAndroidChart (PhilJay, v3.1 API), which no registry serves: one pie slice, its value and legend label.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private String label;

    public PieEntry(float value, Object data) {
        super(0f, value, data);
    }

    public float getValue() {
        return getY();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
