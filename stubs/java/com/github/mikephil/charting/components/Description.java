// Stand-in for MPAndroidChart (PhilJay, v3.1 API), which no registry serves: the chart's description label (drawn only when enabled).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
