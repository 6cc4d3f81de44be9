package com.telradex.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress line of a recording limited to three 10-second parts: it fills up to the current second
 * of 30 and marks the end of each part.
 */
public class LineView extends View {

    private static final int MAX_LINE = 30;
    private static final int PART = 10;

    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentLine;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressPaint.setColor(Color.parseColor("#FF4081"));
        mBackgroundPaint.setColor(Color.parseColor("#66FFFFFF"));
        mMarkPaint.setColor(Color.WHITE);
    }

    /** Seconds recorded so far, 0 to 30. */
    public void setCurrentLine(int currentLine) {
        mCurrentLine = Math.max(0, Math.min(currentLine, MAX_LINE));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, mBackgroundPaint);
        canvas.drawRect(0, 0, w * mCurrentLine / (float) MAX_LINE, h, mProgressPaint);
        float markWidth = Math.max(1, h / 2f);
        for (int i = PART; i < MAX_LINE; i += PART) {
            float x = w * i / (float) MAX_LINE;
            canvas.drawRect(x - markWidth / 2, 0, x + markWidth / 2, h, mMarkPaint);
        }
    }
}
