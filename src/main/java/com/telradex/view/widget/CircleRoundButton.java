/*
 * Button that paints a pill-shaped fill behind its text: a rectangle between two end circles whose
 * radius is half the smaller side.
 */
package com.telradex.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Button;

import com.telradex.R;

@SuppressLint("AppCompatCustomView")
public class CircleRoundButton extends Button {
    private Paint mPaint;
    /**
     * Fill colour: opaque grey unless the layout attribute supplies one.
     */
    private int mBackgroundColor = 0xff888888;
    private int mRadius;

    public CircleRoundButton(Context context) {
        this(context, null);
    }

    public CircleRoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRoundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.RoundCornerButton);
            // Index 0 of the RoundCornerButton attributes is read as the colour.
            mBackgroundColor = ta.getColor(0, mBackgroundColor);

            ta.recycle();
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        mPaint.setColor(mBackgroundColor);
    }

    /**
     * Only the paint changes and the view's own background stays as it is; postInvalidate requests
     * a redraw from any thread.
     */
    @Override public void setBackgroundColor(@ColorInt int color) {
        mPaint.setColor(color);
        postInvalidate();
    }

    public void setBackgroundColorResource(@ColorRes int color) {
        mPaint.setColor(
                ContextCompat.getColor(getContext(), color));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Computed on the first draw with a non-zero size and then kept; e.g. 300 by 100 with no
        // padding gives radius 50, a rectangle from x 50 to 250, and circles centred at (50, 50)
        // and (250, 50).
        if (mRadius == 0) {
            mRadius = Math.min(getHeight(), getWidth()) / 2;
        }

        int left = getPaddingLeft() + mRadius;
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight() - mRadius;
        int bottom = getHeight() - getPaddingBottom();

        Rect innerRect = new Rect(left, top, right, bottom);

        canvas.drawRect(innerRect, mPaint);

        canvas.drawCircle(
                left,
                top + mRadius,
                mRadius,
                mPaint);

        canvas.drawCircle(
                right,
                top + mRadius,
                mRadius,
                mPaint);
        // Called last so the text is drawn on top of the shape.
        super.onDraw(canvas);
    }
}
