/*
 * Draws three filled, colored wave layers stacked near the bottom of the view and scrolls them
 * sideways in a loop. onMeasure sets each layer's start point: x is one view width to the left,
 * and y is a resting height taken from mWaveMaxHeightPercent. start() builds an AnimatorSet once,
 * on the UI queue. The set moves the three start x values at different speeds. onDraw then
 * rebuilds the shared path from each start point, back layer first. pause, resume and stop act
 * only on a set that has been started.
 */
package com.telradex.library;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveWrapView extends View {
    private Paint mWavePaint;
    private Path mWavePath;
    private AnimatorSet mWaveAnimSet;
    /**
     * Fill colors for the three layers, indexed like mCurrentStartPoints; index 0 is drawn first
     * and so ends up behind the other two.
     */
    private int[] mPaintColors = new int[3];
    private PointF[] mCurrentStartPoints;
    private int mWaveOffsetY;   //波纹的绘制幅度
    private int mBaseStartX;    //三层波纹初始x坐标
    private float mWaveMaxHeightPercent = 0.5f; //波纹上升的内容区域高度比例

    public WaveWrapView(Context context) {
        this(context, null);
    }

    public WaveWrapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveWrapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentStartPoints = new PointF[3];
        init();
    }

    /**
     * Only onMeasure reads this value, so a change moves the waves' resting height at the next
     * measure pass, not at once.
     */
    public void setWaveMaxHeightPercent(float mWaveMaxHeightPercent) {
        this.mWaveMaxHeightPercent = mWaveMaxHeightPercent;
    }

    private void init() {
        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        mPaintColors[0] = Color.parseColor("#67e1e9");
        mPaintColors[1] = Color.parseColor("#cc9efe");
        mPaintColors[2] = Color.parseColor("#fd88b8");
        mWavePath = new Path();
        mCurrentStartPoints[0] = new PointF();
        mCurrentStartPoints[1] = new PointF();
        mCurrentStartPoints[2] = new PointF();
    }

    /**
     * 对外开放接口开始动画
     */
    public void start() {
        /**
         * 让动画能够在ui线程的队列之后运行
         */
        post(new Runnable() {
            @Override
            public void run() {
                // The set is built only on the first run, so it keeps the mBaseStartX found then;
                // later calls to start() restart the same set, including after stop().
                if (mWaveAnimSet == null) {
                    // Layer 0 moves a full view width, from -width to 0, each cycle. With width
                    // 500 it has 4 waves of 2×250 px, so one cycle shifts it by exactly one
                    // up-and-down period, and the jump back at each repeat leaves the same shape.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(
                            mBaseStartX, 0);
                    valueAnimator
                            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(
                                        ValueAnimator animation) {
                                    mCurrentStartPoints[0].x = (float) animation
                                            .getAnimatedValue();
                                }
                            });
                    valueAnimator.setRepeatCount(ValueAnimator.INFINITE);

                    // Layer 1 ends at base/5: with width 500 it goes from -500 to -100, a 400 px
                    // move. That matches its 5-wave period of 2×200 px, so it loops without a jump
                    // but drifts slower than layer 0.
                    ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(
                            mBaseStartX, mBaseStartX / 5);
                    valueAnimator1
                            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(
                                        ValueAnimator animation) {
                                    mCurrentStartPoints[1].x = (float) animation
                                            .getAnimatedValue();
                                }
                            });
                    valueAnimator1.setRepeatCount(ValueAnimator.INFINITE);

                    // Layer 2 ends at base/3: -500 to -166, a 334 px move, close to its 6-wave
                    // period of 2×83 px. It is the slowest layer.
                    ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(
                            mBaseStartX, mBaseStartX / 3);
                    valueAnimator2
                            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(
                                        ValueAnimator animation) {
                                    mCurrentStartPoints[2].x = (float) animation
                                            .getAnimatedValue();
                                    // Only this listener invalidates. All three animators share
                                    // the set's duration and start time, so one redraw per frame
                                    // picks up all three new x values.
                                    invalidate();
                                }
                            });
                    valueAnimator2.setRepeatCount(ValueAnimator.INFINITE);

                    mWaveAnimSet = new AnimatorSet();
                    mWaveAnimSet.playTogether(valueAnimator, valueAnimator1,
                            valueAnimator2);
                    mWaveAnimSet.setInterpolator(new LinearInterpolator());
                    // Duration, linear interpolation and repeat count apply to all three layers,
                    // so each layer's speed depends only on how far it travels.
                    mWaveAnimSet.setDuration(1000);
                }
                mWaveAnimSet.start();
            }
        });
    }

    /**
     * An unstarted or cancelled set is left alone, so calling this before start() does nothing.
     */
    public void onPause() {
        if (mWaveAnimSet != null && mWaveAnimSet.isStarted()) {
            mWaveAnimSet.pause();
        }
    }

    public void onResume() {
        if (mWaveAnimSet != null && mWaveAnimSet.isStarted()) {
            mWaveAnimSet.resume();
        }
    }

    /**
     * cancel() leaves the set in place; a later start() runs it again from the beginning.
     */
    public void stop() {
        if (mWaveAnimSet != null && mWaveAnimSet.isStarted()) {
            mWaveAnimSet.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //默认波峰高度为控件高度的1/10
        mWaveOffsetY = getMeasuredHeight() / 10;
        // The start x is set one full width to the left, so the wave path runs off-screen on the
        // left and covers the view as it scrolls right.
        mBaseStartX = -getMeasuredWidth();

        mCurrentStartPoints[0].x = mBaseStartX;
        // With height 400 and percent 0.5, the offset is 40 and y = 400 - 200 + 40 = 240. Layers 1
        // and 2 divide the rise by 1.5 and 2, giving about 307 and 340, so the layers sit lower
        // from back to front.
        mCurrentStartPoints[0].y = getMeasuredHeight() - getMeasuredHeight() * mWaveMaxHeightPercent + mWaveOffsetY;

        mCurrentStartPoints[1].x = mBaseStartX;
        mCurrentStartPoints[1].y = getMeasuredHeight() - getMeasuredHeight() * mWaveMaxHeightPercent / 1.5f + mWaveOffsetY;

        mCurrentStartPoints[2].x = mBaseStartX;
        mCurrentStartPoints[2].y = getMeasuredHeight() - getMeasuredHeight() * mWaveMaxHeightPercent / 2f + mWaveOffsetY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each layer refills the one shared path before drawing, so these three calls must stay
        // one after the other.
        mWavePaint.setColor(mPaintColors[0]);
        resetWavePath(mCurrentStartPoints[0], 4);
        canvas.drawPath(mWavePath, mWavePaint);

        mWavePaint.setColor(mPaintColors[1]);
        resetWavePath(mCurrentStartPoints[1], 5);
        canvas.drawPath(mWavePath, mWavePaint);

        mWavePaint.setColor(mPaintColors[2]);
        resetWavePath(mCurrentStartPoints[2], 6);
        canvas.drawPath(mWavePath, mWavePaint);

    }

    /**
     * Rebuilds mWavePath as WAVE_NUM quadratic segments that begin at startPoint, then closes it
     * down to the bottom. The paint's default fill style paints the whole area under the wave.
     */
    private void resetWavePath(PointF startPoint, int WAVE_NUM) {
        mWavePath.reset();
        // Half of a quad segment's length. With width 500 and base -500, span 1000 and 4 waves
        // give 125, so each quad covers 250.
        int mDefWaveLength = (getWidth() - mBaseStartX) / (WAVE_NUM * 2);
        // One segment covers a rise or a dip. Two segments make one full period, which is the
        // distance the start animators move per cycle.
        int quadLength = 2 * mDefWaveLength;
        mWavePath.moveTo(startPoint.x, startPoint.y);
        for (int i = 0; i < WAVE_NUM; i++) {
            //控制点交替位于起点上下两侧
            float quadEndX = startPoint.x + mDefWaveLength + i * quadLength;
            // Each segment ends back on startPoint.y, so the crests come only from these control
            // points, sitting mWaveOffsetY above or below the start height. The line ends at
            // startPoint.x plus about (width - base), past the right edge.
            float quadEndY = startPoint.y + (i % 2 == 0 ? mWaveOffsetY : -mWaveOffsetY);
            mWavePath.quadTo(quadEndX, quadEndY,
                    startPoint.x + (i + 1) * quadLength, startPoint.y);
        }
        // These closing lines bring the outline down the right side, along the bottom and back up
        // the left edge to the wave height, so the filled shape has no gap under the curve.
        mWavePath.lineTo(getRight(), getBottom());
        mWavePath.lineTo(0, getBottom());
        mWavePath.lineTo(0, startPoint.y);
    }
}
