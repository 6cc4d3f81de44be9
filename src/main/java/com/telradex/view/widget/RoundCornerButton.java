/*
 * Button that paints its own pill-shaped background, a rectangle between two circles, before the
 * normal button drawing puts the text on top. The paint color comes from the first attribute of
 * the RoundCornerButton styleable, defaulting to gray. setBackgroundColor is overridden to recolor
 * only this paint, and setBackgroundColorResource does the same from a color resource.
 */
package com.telradex.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.telradex.R;

@SuppressLint("AppCompatCustomView")
public class RoundCornerButton extends Button {

    private final String TAG = "RoundCornerButton";
    private int mBackgroundColor = Color.GRAY;
    private int mRadius;
    private Paint mPaint;

    public RoundCornerButton(Context context) {
        this(context, null);
    }

    public RoundCornerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        try {
            // Index 0 reads the first attribute of the styleable; if reading throws, the error is
            // logged and the gray default stays.
            TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.RoundCornerButton);
            mBackgroundColor = typedArray.getColor(0, mBackgroundColor);
            typedArray.recycle();
        } catch (Exception e) {
            Log.e(TAG, "没有在xml中配置backgroundColor属性");
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
        mPaint.setColor(mBackgroundColor);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // super is not called, so the view's own background drawable is left as it is.
        mPaint.setColor(color);
        postInvalidate();
    }

    public void setBackgroundColorResource(@ColorRes int colorResource) {
        mPaint.setColor(ContextCompat.getColor(getContext(), colorResource));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Computed on the first draw with a nonzero size and kept afterwards, e.g. a 300x80 view
        // gets radius 40; a draw at size 0 leaves it 0, so it is tried again next time.
        if (mRadius == 0) {
            mRadius = Math.min(getHeight(), getWidth()) / 2;
        }

        // The rectangle runs between the two circle centers; with no padding a 300x80 view gets a
        // rectangle from x 40 to 260 and circles of radius 40 at (40,40) and (260,40).
        int leftX = getPaddingLeft() + mRadius;
        int leftY = getPaddingTop();
        int rightX = getWidth() - getPaddingRight() - mRadius;
        int rightY = getHeight() - getPaddingBottom();

        Rect rect = new Rect(leftX, leftY, rightX, rightY);
        canvas.drawRect(rect, mPaint);
        canvas.drawCircle(leftX, getPaddingTop() +mRadius, mRadius, mPaint);
        canvas.drawCircle(rightX, getPaddingTop() +mRadius, mRadius, mPaint);

        // Called last so the button text is drawn over the shape.
        super.onDraw(canvas);

    }
}
