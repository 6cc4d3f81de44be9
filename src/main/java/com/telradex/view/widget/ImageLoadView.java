/*
 * Draws a square loading indicator from stacked rounded rectangles and loops a three-stage
 * animation over it. showAnimator builds one AnimatorSet on first use and reuses it for every
 * later pass. The set plays three animations in order: a 500 ms gather of the top left and right
 * blocks, a 300 ms fade of the middle block, then an 800 ms fade-in of a white layer. Each stage
 * writes one slot of mAnimPercent and invalidates, and onDraw reads those slots. startLoading
 * clears the stop flag and posts the start; stopLoading sets the flag so the running pass finishes
 * before the view hides; attach and detach callbacks cancel and resume the loop.
 */
package com.telradex.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 自定义加载动画控件
 */
public class ImageLoadView extends View {

    /**
     * One paint is shared by every layer, so onDraw sets its color before each drawPath.
     */
    private Paint mPaint;
    // 绘制用的圆角矩形路径
    private Path mPath;
    /**
     * Null until the first showAnimator call, then the same set is restarted for every pass.
     */
    private AnimatorSet mLoadingAnimSet;
    // 各层颜色
    private int[] mColors = new int[4];
    // 动画进度数组
    private float[] mAnimPercent = new float[3];
    /* 标记位：调用停止后置为true，当前一轮动画播放完毕即停止；开始加载时置为false */
    private boolean mIsStop = false;
    // 控件从窗口分离时为true，重新附着时为false
    private boolean mDetached = false;
    /**
     * Set by stopLoading and called once the view is hidden, either at once or when the running
     * pass ends.
     */
    private OnStopListener mListener;
    public interface OnStopListener{
        void onStop();
    }

    public ImageLoadView(Context context) {
        this(context, null);
    }

    public ImageLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The progress defaults 1, 1, 0 mean spread top blocks, an opaque middle block and a
     * transparent white layer, the same values the end listener restores after each pass.
     */
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPath = new Path();
        mColors[0]= Color.parseColor("#fd9abe") ;
        mColors[1]= Color.parseColor("#c784ef") ;
        mColors[2]= Color.parseColor("#f9de50") ;
        mColors[3]= Color.parseColor("#00cfe4") ;

        // 初始化动画进度
        mAnimPercent[0] = 1;
        mAnimPercent[1] = 1;
        mAnimPercent[2] = 0;
    }

    public void startLoading() {
        mIsStop = false;
        setVisibility(VISIBLE);
        // Posting defers showAnimator to a later turn of the UI thread's message queue instead of
        // starting the set inside the caller.
        post(new Runnable() {
            @Override
            public void run() {
                showAnimator();
            }
        });
    }

    public void stopLoading(OnStopListener l) {
        mIsStop = true;
        mListener = l;
        // If no pass is running (never started or already ended), onAnimationEnd will not come, so
        // the view is hidden and the listener called here; otherwise the end listener does both.
        if (mLoadingAnimSet==null ||
                !mLoadingAnimSet.isStarted() || !mLoadingAnimSet.isRunning()) {
            setVisibility(INVISIBLE);
            if (mListener!=null) {
                mListener.onStop();
            }
        }
    }

    private void showAnimator() {

        // Only the first call builds the animators and the end listener; later calls just restart
        // the same set.
        if (mLoadingAnimSet == null) {
            // 左右两块合拢的动画
            ValueAnimator leftBallGatherAnim = ValueAnimator.ofFloat(1, 0).setDuration(500);
            leftBallGatherAnim.setInterpolator(new LinearInterpolator());
            leftBallGatherAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Slot 0 falls from 1 to 0 as the width fraction of the top halves, so at 0.5
                    // each covers a quarter of the view.
                    mAnimPercent[0] = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            // 中间色块淡出动画
            ValueAnimator ballScaleAnim = ValueAnimator.ofFloat(1, 0).setDuration(300);
            ballScaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Slot 1 falls from 1 to 0 as the alpha multiplier of the middle block.
                    mAnimPercent[1] = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });

            // 白色遮罩淡入动画
            ValueAnimator roundWidthAnim = ValueAnimator.ofFloat(0, 0.6f).setDuration(800);
            roundWidthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Slot 2 stops at 0.6, so opaque white peaks at alpha (int)(255*0.6) = 153.
                    mAnimPercent[2] = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });

            mLoadingAnimSet = new AnimatorSet();
            // Played one after another, one pass lasts 500 + 300 + 800 = 1600 ms.
            mLoadingAnimSet.playSequentially(leftBallGatherAnim, ballScaleAnim, roundWidthAnim);
            mLoadingAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {


                    // Resetting here makes the next pass, or a later restart after a stop, begin
                    // from spread blocks.
                    mAnimPercent[0] = 1;
                    mAnimPercent[1] = 1;
                    mAnimPercent[2] = 0;

                    // Each finished pass either honours a pending stop or starts the next pass,
                    // which makes the loop run until stopLoading is called or the view is detached.
                    if (mIsStop) {
                        setVisibility(INVISIBLE);
                        if (mListener!=null) {
                            mListener.onStop();
                        }
                    } else if (!mDetached) {
                        showAnimator();
                    }
                }
            });
        }
        mLoadingAnimSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDetached = false;
        // Resumes the loop after reattach only when loading was not stopped and the set exists but
        // is not started; a view that never started loading stays idle.
        if (!mIsStop && mLoadingAnimSet != null && !mLoadingAnimSet.isStarted()) {
            showAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is set before cancel because cancel ends the set and fires onAnimationEnd,
        // which would otherwise restart the loop through showAnimator.
        mDetached = true;
        if (mLoadingAnimSet != null) {
            mLoadingAnimSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 取宽和高中的最小值, 将控件设置成正方形
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int min = Math.min(measuredHeight , measuredWidth);
        // The smaller side wins, e.g. a 200x120 measure becomes 120x120.
        setMeasuredDimension(min, min);
    }

    /**
     * Layers bottom to top: full halves in colors 0 and 1, the white layer, the middle block, then
     * top halves in colors 3 and 1 whose widths shrink with slot 0 to uncover what lies beneath.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 底层左右两块
        mPaint.setColor(mColors[0]);
        resetLeftRoundRectPath(1);
        canvas.drawPath(mPath, mPaint);

        mPaint.setColor(mColors[1]);
        setRightRoundRectPath(1);
        canvas.drawPath(mPath, mPaint);

        mPaint.setColor(alphaColor(Color.WHITE, mAnimPercent[2]));
        resetRoundRectPath();
        canvas.drawPath(mPath, mPaint);

        // 中间整块色块
        mPaint.setColor(alphaColor(mColors[2], mAnimPercent[1]));
        resetRoundRectPath();
        canvas.drawPath(mPath, mPaint);

        mPaint.setColor(mColors[3]);
        resetLeftRoundRectPath(mAnimPercent[0]);
        canvas.drawPath(mPath, mPaint);

        mPaint.setColor(mColors[1]);
        setRightRoundRectPath(mAnimPercent[0]);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * The left block spans x from 0 to getWidth()/2 (integer division) times percent, with 10 dp
     * radii on the left corners only; the corner array holds x/y pairs starting top-left and going
     * clockwise.
     */
    @SuppressLint("NewApi")
    private void resetLeftRoundRectPath(float percent) {//计算左边矩形形状
        mPath.reset();
        float[] corners = {dp2px(10), dp2px(10), 0, 0, 0, 0, dp2px(10), dp2px(10)};
        mPath.addRoundRect(0, 0, getWidth()/2 * percent, getHeight(), corners, Path.Direction.CCW);
    }

    /**
     * Anchored to the right edge: the left edge sits at width - percent*width/2, so percent 1
     * covers the right half and percent 0 gives an empty rectangle.
     */
    @SuppressLint("NewApi")
    private void setRightRoundRectPath(float percent) {//计算右边矩形形状
        mPath.reset();
        float[] corners = {0, 0, dp2px(10), dp2px(10), dp2px(10), dp2px(10), 0, 0};
        mPath.addRoundRect(getWidth() - percent * getWidth() / 2.0F, 0, getWidth(), getHeight(),corners,Path.Direction.CCW);
    }

    /**
     * Full-size rectangle with 9 dp radii on every corner, shared by the white layer and the
     * middle block.
     */
    @SuppressLint("NewApi")
    private void resetRoundRectPath() {//计算矩形形状
        mPath.reset();
        mPath.addRoundRect(0, 0, getWidth(), getHeight(), dp2px(9),dp2px(9),Path.Direction.CCW);

    }

    /**
     * 将dp转换为px
     */
    private int dp2px(int dpValue) {
        // applyDimension scales by display density and the cast truncates, e.g. 10 dp at density
        // 2.75 gives 27.5, then 27 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                getContext().getResources().getDisplayMetrics());
        return px;
    }

    /**
     * 动态设置透明度
     *
     * @param fraction fraction属于[0,1]
     */
    private int alphaColor(int color, float fraction) {
        // Only alpha is scaled, e.g. an opaque color at fraction 0.6 keeps its RGB and gets alpha
        // 153.
        int alpha = (int) (Color.alpha(color) * fraction);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

}
