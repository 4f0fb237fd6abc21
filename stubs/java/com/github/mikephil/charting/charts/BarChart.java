// Stand-in for MPAndroidChart (PhilJay, v3.1 API), which no registry serves: a plain bar view drawing the bars it is given, named by the X axis formatter.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Unlike MPAndroidChart, this stub draws no axis lines, grid lines, value labels, legend or
 * description. It draws only the bars, scaled to the tallest plus spaceTop percent, and a label
 * under each when an X formatter is set; setFitBars and the other axis settings are stored but
 * never read.
 */
public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean fitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public BarData getBarData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        float textSize = 10f * getResources().getDisplayMetrics().density;
        float chartBottom = bottom - textSize * 1.5f;
        float maxY = 0f;
        float maxX = 0f;
        for (BarDataSet set : data.getDataSets()) {
            maxY = Math.max(maxY, set.getYMax());
            for (BarEntry entry : set.getEntries()) {
                maxX = Math.max(maxX, entry.getX());
            }
        }
        maxY = maxY * (1f + axisLeft.spaceTop / 100f);
        float slot = (right - left) / (maxX + 1f);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntries().get(i);
                float center = left + slot * (entry.getX() + 0.5f);
                float half = slot * data.getBarWidth() / 2f;
                float height = maxY > 0f ? (chartBottom - top) * entry.getY() / maxY : 0f;
                paint.setColor(set.getColor(i));
                canvas.drawRect(center - half, chartBottom - height, center + half, chartBottom, paint);
                if (xAxis.valueFormatter != null) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(xAxis.valueFormatter.getFormattedValue(entry.getX()), center, bottom, paint);
                }
            }
        }
    }
}
