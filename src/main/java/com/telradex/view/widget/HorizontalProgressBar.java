/*
 * Draws a flat progress bar: a white line across the view's vertical middle, a colored line over
 * the completed fraction curValue / maxValue, and a circle marking where the fill ends.
 * refreshValue stores a new value and requests a redraw, while maxValue is set only through its
 * public field.
 */
package com.telradex.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalProgressBar extends View {
    /**
     * Track length in pixels; 0 means not yet computed, and it is fixed on the first draw from the
     * measured width.
     */
    public int width = 0;
    public int redius;
    public float curValue = 0f;
    public float maxValue = 0f;
    public Paint bgPaint;
    public Paint pastPoint;

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalProgressBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * The boxed value is unboxed into curValue, and invalidate schedules onDraw to show it.
     */
    public void refreshValue(Float value) {
        this.curValue = value;
        this.invalidate();
    }

    void init(final Context context) {
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#ffffff"));
        bgPaint.setStrokeWidth(4);
        pastPoint = new Paint();
        pastPoint.setColor(Color.parseColor("#97dfea"));
        pastPoint.setStrokeWidth(4);
        // Radius of the end marker, also subtracted from the track length.
        redius = 10;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Subtracting the radius keeps the marker at full progress inside the view: a measured
        // width of 410 gives a width of 400, and the circle then reaches 410.
        if (width == 0)
            width = getMeasuredWidth() - redius;

        canvas.drawLine(0, getMeasuredHeight() >> 1, width, getMeasuredHeight() >> 1, bgPaint);
        // Filled length is the fraction times width: curValue 50 of maxValue 200 with width 400
        // fills to x 100, where the circle is drawn.
        canvas.drawLine(0, getMeasuredHeight() >> 1, curValue / maxValue * width, getMeasuredHeight() >> 1, pastPoint);
        canvas.drawCircle(curValue / maxValue * width, getMeasuredHeight() >> 1, redius, pastPoint);
        super.onDraw(canvas);
    }
}
