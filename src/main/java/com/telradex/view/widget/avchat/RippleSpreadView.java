/*
 * Draws concentric circles around the padded center that grow and fade in a repeating loop. Each
 * ripple has a progress value from 0 to 1 in a shared array; one animator per ripple writes its
 * slot and invalidates, and onDraw turns each slot into a radius, a color alpha and an optional
 * stroke width. The animators are built on the first start, so a count or frequency set later
 * doesn't change them.
 */
package com.telradex.view.widget.avchat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class RippleSpreadView extends View {
    private Paint mPaint;
    private int mSpreadColor = 0xFFFF0000;
    private int mBaseRadius;
    /**
     * One progress value per ripple, sized by mRippleCount; 0 draws at the base radius with half
     * the color's alpha, and 1 draws at twice the base radius, fully transparent.
     */
    private float[] mSpreadPercent;
    private AnimatorSet mSpreadAnimators;
    private Point mCenterPoint;
    private boolean mIsStroke = false;
    private int mRippleCount = 3;
    private long mSpreadFrequency = 1000;

    public RippleSpreadView(Context context) {
        this(context, null);
    }

    public RippleSpreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleSpreadView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mCenterPoint = new Point();
        mSpreadPercent = new float[mRippleCount];
    }

    public void setRippleCount(int rippleCount) {
        mRippleCount = rippleCount;
        mSpreadPercent = new float[mRippleCount];
    }

    public void setSpreadFrequency(long spreadFrequency) {
        mSpreadFrequency = spreadFrequency;
    }

    public void setSpreadColor(int spreadColor) {
        mSpreadColor = spreadColor;
    }

    public void isStroke(boolean isStroke) {
        mIsStroke = isStroke;
    }

    public void startSpread() {
        // The animators are started from the view's message queue, not inside this call.
        post(new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
    }

    public void stopSpread() {
        if (mSpreadAnimators != null && mSpreadAnimators.isRunning()) {
            mSpreadAnimators.cancel();
        }
    }

    public void ensureSpreadPercent() {
        for (int i = 0; i < mRippleCount; i++) {
            // Fixed staggered progress for a still frame: with three ripples this gives about
            // 0.13, 0.47 and 0.8.
            mSpreadPercent[i] = (i + 1) / (float) mRippleCount - 0.2f;
        }
    }

    private void start() {
        if (mSpreadAnimators == null) {
            ValueAnimator[] spreadAnimators = new ValueAnimator[mRippleCount];
            for (int i = 0; i < mRippleCount; i++) {
                ValueAnimator spreadAnimator = ValueAnimator.ofFloat(0f, 1f);
                final int index = i;
                spreadAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mSpreadPercent[index] = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                // With the default 1000 ms the ripples start at 0, 333 and 666 ms; the step is a
                // third of the period whatever the ripple count.
                spreadAnimator.setStartDelay(i * (mSpreadFrequency / 3));
                spreadAnimator.setDuration(mSpreadFrequency);
                spreadAnimator.setRepeatCount(ValueAnimator.INFINITE);
                spreadAnimators[i] = spreadAnimator;
            }
            mSpreadAnimators = new AnimatorSet();
            mSpreadAnimators.setInterpolator(new LinearInterpolator());
            mSpreadAnimators.playTogether(spreadAnimators);
            mSpreadAnimators.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The children repeat forever, so this runs only once the set is cancelled
                    // through stopSpread; zeroing the slots draws every ripple back at the base
                    // circle on the next draw.
                    for (int i = 0; i < mRippleCount; i++) {
                        mSpreadPercent[i] = 0;
                    }
                }
            });
        }
        mSpreadAnimators.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        mCenterPoint.x = getPaddingLeft() + w / 2;
        mCenterPoint.y = getPaddingTop() + h / 2;
        // A quarter of the smaller padded side, so the largest ripple, at twice this radius, just
        // reaches the edge: a 200 by 120 area gives center (100, 60) and base 30, growing to 60.
        mBaseRadius = Math.min(w, h) / 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSpreadCircle(canvas);
    }

    private void drawSpreadCircle(Canvas canvas) {
        for (int i = 0; i < mRippleCount; i++) {
            if (mIsStroke) {
                mPaint.setStyle(Paint.Style.STROKE);
                // The stroke thins as the ripple spreads: a base of 30 gives 1.5 px at progress 0
                // and 0 at progress 1.
                mPaint.setStrokeWidth(mBaseRadius * (1 - mSpreadPercent[i]) / 20);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
            }
            mPaint.setColor(alphaColor(mSpreadColor, (1 - mSpreadPercent[i]) * 0.5f));
            canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mBaseRadius * (1 + mSpreadPercent[i]),
                    mPaint);
        }
    }

    //  颜色带透明度
    private int alphaColor(int mSpreadColor, float percent) {
        // Scales only the alpha byte and keeps the RGB bits; the default red at percent 0.5
        // becomes 0x7FFF0000, since 255 times 0.5 truncates to 127.
        return ((int) (((mSpreadColor & 0xFF000000) >>> 24) * percent) << 24) |
                (mSpreadColor & 0x00FFFFFF);
    }
}
