// Stand-in for MPAndroidChart (PhilJay, v3.1 API), which no registry serves: base of the plain chart views; they keep the data they are given and draw it simply.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

/**
 * Unlike MPAndroidChart, this stub handles no touch (touchEnabled is only stored) and never draws
 * the legend or description. onDraw shows noDataText for null or empty data, and otherwise gives
 * drawData the view area inset by the extra offsets, taken here as pixels where the library
 * converts them from dp.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    protected Description description = new Description();
    protected Legend legend = new Legend();
    protected String noDataText = "No chart data available.";
    protected boolean touchEnabled = true;
    protected float offsetLeft, offsetTop, offsetRight, offsetBottom;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    /** Draws the final state at once; there is no animation. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            if (noDataText != null && !noDataText.isEmpty()) {
                paint.setColor(Color.DKGRAY);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(12f * getResources().getDisplayMetrics().density);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        drawData(canvas, offsetLeft, offsetTop, getWidth() - offsetRight, getHeight() - offsetBottom);
    }

    /** Draws the data inside the given area. */
    protected abstract void drawData(Canvas canvas, float left, float top, float right, float bottom);
}
