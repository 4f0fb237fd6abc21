/*
 * Draws the ring, the arc and the label from the three fields on every onDraw. Each setter only
 * stores its value and calls invalidate, so the view redraws with the new state.
 */
package com.fenmelor.pic.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a grey ring, an arc for progress/max from the top clockwise, and a text in
 * the middle.
 */
public class DonutProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress = 0;
    private String text = "";

    public DonutProgress(Context context) {
        super(context);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        // A null text becomes empty, so drawText never receives null.
        this.text = text == null ? "" : text;
        invalidate();
    }

    /**
     * A max of 0 or less draws no arc.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        // The ring is 10dp thick whatever the screen density.
        float stroke = 10f * density;
        float size = Math.min(getWidth(), getHeight());
        // The square of side min(width, height) is centred, then inset by half the stroke so the
        // stroke stays inside the view. For example, 200x100 px at density 2 gives stroke 20 and
        // size 100, so the oval is 60,10 to 140,90 and the stroke covers 50..150 by 0..100.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.rgb(204, 204, 204));
        canvas.drawArc(oval, 0f, 360f, false, ringPaint);
        if (max > 0) {
            ringPaint.setColor(Color.rgb(66, 145, 241));
            // The arc starts at -90 degrees, which is the top. The sweep is a float fraction of
            // 360: progress 25 of max 100 sweeps 90 degrees.
            canvas.drawArc(oval, -90f, 360f * progress / max, false, ringPaint);
        }

        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(18f * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative, so subtracting half of descent+ascent moves the baseline down by
        // half the text height and centres the text vertically.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
