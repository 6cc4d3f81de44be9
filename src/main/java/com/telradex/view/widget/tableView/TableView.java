package com.telradex.view.widget.tableView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of the agent centre: the x axis carries the marks given to setupXCoordinator, each wave
 * is a series whose value i sits at x = i; y is scaled to the largest value of all waves.
 */
public class TableView extends View {

    private static class Wave {
        final int color;
        final boolean fill;
        final float[] values;

        Wave(int color, boolean fill, float[] values) {
            this.color = color;
            this.fill = fill;
            this.values = values;
        }
    }

    private final List<Wave> mWaves = new ArrayList<>();
    private float[] mXMarks = new float[0];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setupXCoordinator(float... marks) {
        mXMarks = marks;
        invalidate();
    }

    /** fill: the area under the line is shaded in the wave's colour. */
    public void addWave(int color, boolean fill, float[] values) {
        mWaves.add(new Wave(color, fill, values));
    }

    public void clear() {
        mWaves.clear();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textHeight = mPaint.getTextSize();
        float left = getPaddingLeft() + textHeight;
        float right = getWidth() - getPaddingRight() - textHeight;
        float top = getPaddingTop() + textHeight;
        float bottom = getHeight() - getPaddingBottom() - 2 * textHeight;
        float maxX = mXMarks.length > 0 ? mXMarks[mXMarks.length - 1] : 0;
        float maxY = 0;
        for (Wave wave : mWaves) {
            maxX = Math.max(maxX, wave.values.length - 1);
            for (float v : wave.values) maxY = Math.max(maxY, v);
        }
        if (maxX <= 0 || right <= left || bottom <= top) return;
        if (maxY <= 0) maxY = 1;
        float xStep = (right - left) / maxX;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawLine(left, bottom, right, bottom, mPaint);
        for (float mark : mXMarks) {
            canvas.drawText(String.valueOf((int) mark), left + mark * xStep, bottom + 1.5f * textHeight, mPaint);
        }

        for (Wave wave : mWaves) {
            if (wave.values.length == 0) continue;
            Path line = new Path();
            for (int i = 0; i < wave.values.length; i++) {
                float x = left + i * xStep;
                float y = bottom - wave.values[i] / maxY * (bottom - top);
                if (i == 0) line.moveTo(x, y);
                else line.lineTo(x, y);
            }
            mPaint.setColor(wave.color);
            if (wave.fill) {
                Path area = new Path(line);
                area.lineTo(left + (wave.values.length - 1) * xStep, bottom);
                area.lineTo(left, bottom);
                area.close();
                mPaint.setAlpha(60);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(area, mPaint);
                mPaint.setAlpha(255);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            canvas.drawPath(line, mPaint);
        }
    }
}
