/*
 * A custom view that shows a message's delivery state: three translucent dots bouncing in a
 * staggered loop while sending or loading, a pre-scaled failure icon when failed, and nothing when
 * successful. setCurrentStatus is the one place that changes state: it stores the status, starts
 * or cancels the shared AnimatorSet and sets visibility, and onDraw reads the same stored status
 * to choose what to paint. The animators write each dot's progress into mAnimPercents, and onDraw
 * multiplies it by that dot's vertical range from onMeasure to move the dot down and back.
 * Attaching to a window reapplies the stored status, and detaching cancels the animation.
 */
package com.telradex.view.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.telradex.R;

/**
 * Describe：正在发送、加载中、发送成功、失败
 */
public class StatusView extends View {

    // 画笔
    private Paint mPaint;
    // 消息三个小球的半径
    private int mCircleRadius = 0;
    // 三个小球的颜色
    private int[] mColors = new int[3];
    // 三个小球的圆心点
    private Point[] mPoints = new Point[3];
    // 三个小球的动画进度
    private float[] mAnimPercents = new float[3];
    // 三个小球的Y轴上的最大范围
    private float[] mDotRanges = new float[3];
    // 当前的模式：加载中、加载成功、加载失败
    private Status mCurrentStatus = Status.SUCCESS;
    // 三个小球的联合动画
    private AnimatorSet mAnimators;
    // 发送失败状态的图标
    private Bitmap mFailedBitmap;

    // 状态视图点击事件
    private OnClickListener mFailedClickListener;

    /**
     * 当前的模式：加载中、加载成功、加载失败
     */
    public enum Status {
        /**
         * SENDING and LOADING are animated and drawn identically; SUCCESS is the only state that
         * hides the view.
         */
        SENDING, LOADING, SUCCESS, FAILED;
    }

    /**
     * The other two constructors delegate here, so init runs once for every instance however it is
     * created.
     */
    public StatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the paint, the dot centres and colours, starts hidden, and decodes the failure icon
     * at reduced size.
     */
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        // 初始化三个小球的圆心点
        mPoints[0] = new Point();
        mPoints[1] = new Point();
        mPoints[2] = new Point();

        // 初始化三个小球的颜色（通过设置透明的方式，显示出层次）
        mColors[0] = alphaColor(ContextCompat.getColor(getContext(), R.color.yellow), 0.9f);
        // Alpha factors fall 0.9, 0.7, 0.5, so an opaque yellow (alpha 255) becomes alpha 229, 178
        // and 127, giving the dots a fading order.
        mColors[1] = alphaColor(ContextCompat.getColor(getContext(), R.color.yellow), 0.7f);
        mColors[2] = alphaColor(ContextCompat.getColor(getContext(), R.color.yellow), 0.5f);

        // 默认不显示
        setVisibility(INVISIBLE);

        // 初始化图标
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; //不解析图片资源，只获取宽高
        BitmapFactory.decodeResource(getContext().getResources(), R.drawable.chat_send_fail, options);
        // Sample size is the icon width over 20dp, rounded up; e.g. a 120px icon on a 3x screen
        // gives 120 / 60 = 2, halving each side, while an icon narrower than 20dp gives 1 and
        // stays unscaled.
        options.inSampleSize = (int) Math.ceil((float) options.outWidth / dp2px(20));
        options.inJustDecodeBounds = false;
        // The second pass with bounds-only off returns the real bitmap using the sample size just
        // computed.
        mFailedBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.chat_send_fail, options);
    }

    /**
     * 设置当状态（用户通过当前设置，可以更改当前的状态，切换界面，触发动画显示或者停止等一系列的操作）
     */
    public void setCurrentStatus(Status status) {
        // Stored first because onDraw and later reattachment read this field to decide what to
        // show.
        mCurrentStatus = status;

        switch (mCurrentStatus) {
            case SENDING:
                // The animation start is posted and runs later on the view's message queue, while
                // visibility changes at once.
                startLoading();
                setVisibility(VISIBLE);
                break;
            case LOADING:
                startLoading();
                setVisibility(VISIBLE);
                break;
            case FAILED:
                stopLoading();
                setVisibility(VISIBLE);
                break;
            case SUCCESS:
                stopLoading();
                setVisibility(INVISIBLE);
                break;
            default:
                setVisibility(INVISIBLE);
                break;
        }

        // Forces a redraw so the failure icon appears or the dots disappear even when no animator
        // is ticking.
        invalidate();
    }

    /**
     * 获得当前状态
     */
    public Status getCurrentStatus() {
        return mCurrentStatus;
    }

    /**
     * 设置小球跳动动画的颜色
     */
    public void setLoadingColor(int color) {
        // These alpha factors (0.8, 0.5, 0.3) differ from the ones in init; no redraw is
        // requested, so the new colours show on the next frame drawn.
        mColors[0] = alphaColor(color, 0.8f);
        mColors[1] = alphaColor(color, 0.5f);
        mColors[2] = alphaColor(color, 0.3f);
    }

    /**
     * 启动动画：保证此时位于主线程中启动
     */
    private void startLoading() {
        // post queues the start on the UI thread, so a call from any thread ends up creating and
        // starting the animators there.
        post(new Runnable() {
            @Override
            public void run() {
                showLoadingAnimator();
            }
        });
    }

    /**
     * 停止动画
     */
    private void stopLoading() {
        // 动画属性的值初始化
        if (mAnimators != null && mAnimators.isRunning()) {
            // Cancel first, then zero the progress so the dots rest at their top positions the
            // next time they are drawn or restarted.
            mAnimators.cancel();
            mAnimPercents[0] = 0;
            mAnimPercents[1] = 0;
            mAnimPercents[2] = 0;
        }
    }

    /**
     * 三个小球跳动动画
     */
    private void showLoadingAnimator() {
        // 防止动画重复播放
        if (mAnimators != null && mAnimators.isStarted()) {
            // isStarted is also true during a start delay, so repeated SENDING or LOADING calls
            // never restart a wave already under way.
            return;
        }

        // The three animators and their set are built on the first start only and reused on every
        // later start.
        if (mAnimators == null) {
            // 第一个小球的动画
            ValueAnimator firstAnimator = ValueAnimator.ofFloat(0f, 1f, 0f)
                    .setDuration(1500);
            // Each dot's value runs 0 to 1 and back to 0 over 1500 ms, i.e. down and back up,
            // repeating without end.
            firstAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mAnimPercents[0] = (float) animation.getAnimatedValue();
                            invalidate();
                        }
                    });
            firstAnimator.setRepeatCount(ValueAnimator.INFINITE);

            // 第二个小球的动画
            ValueAnimator secondAnimator = ValueAnimator.ofFloat(0f, 1f, 0f)
                    .setDuration(1500);
            // A start delay applies only before the first run, so the 200 ms and 400 ms offsets
            // persist through repeats and keep the dots moving as a wave.
            secondAnimator.setStartDelay(200);
            secondAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mAnimPercents[1] = (float) animation.getAnimatedValue();
                            invalidate();
                        }
                    });
            secondAnimator.setRepeatCount(ValueAnimator.INFINITE);

            // 第三个小球的动画
            ValueAnimator thirdAnimator = ValueAnimator.ofFloat(0f, 1f, 0f)
                    .setDuration(1500);
            thirdAnimator.setStartDelay(400);
            thirdAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mAnimPercents[2] = (float) animation.getAnimatedValue();
                            invalidate();
                        }
                    });
            thirdAnimator.setRepeatCount(ValueAnimator.INFINITE);

            mAnimators = new AnimatorSet();
            // Set on the AnimatorSet, the linear interpolator is passed to every child, so the
            // dots move at constant speed.
            mAnimators.setInterpolator(new LinearInterpolator());
            mAnimators.playTogether(firstAnimator, secondAnimator, thirdAnimator);
        }

        mAnimators.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Content size inside the padding; all dot geometry is derived from these two values.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // Geometry is computed only while the radius is still 0, so later measure passes with a
        // new size keep the first layout; content smaller than 10px leaves the radius 0 and
        // recomputes each pass.
        if (mCircleRadius == 0) {
            // E.g. 60x30 content: radius 3, x at 10, 30 and 50; outer dots start at y 6 with range
            // 18 (end at 24), the middle one at y 3 with range 24 (end at 27), so none is drawn
            // past the bottom edge.
            mCircleRadius = Math.min(width, height) / 10;// 设置每个小球的半径
            mPoints[0].x = getPaddingLeft() + width / 6;// 设置每个小球的 X 坐标
            mPoints[0].y = getPaddingTop() + mCircleRadius * 2;// 设置每个小球的 Y 坐标
            mDotRanges[0] = height - mCircleRadius * 4;// 设置每个小球的坐标动画 Y 轴上的最大范围
            mPoints[1].x = getPaddingLeft() + width / 2;// 设置每个小球的 X 坐标
            mPoints[1].y = getPaddingTop() + mCircleRadius;// 设置每个小球的 Y 坐标
            mDotRanges[1] = height - mCircleRadius * 2;// 设置每个小球的坐标动画 Y 轴上的最大范围
            mPoints[2].x = getPaddingLeft() + width * 5 / 6;// 设置每个小球的 X 坐标
            mPoints[2].y = getPaddingTop() + mCircleRadius * 2;// 设置每个小球的 Y 坐标
            mDotRanges[2] = height - mCircleRadius * 4;// 设置每个小球的坐标动画 Y 轴上的最大范围
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 动画进行中
        if (mCurrentStatus == Status.SENDING || mCurrentStatus == Status.LOADING) {
            // 绘制第一个小球
            mPaint.setColor(mColors[0]);
            // Offset = progress × range, so at progress 0 the dot sits at its top centre and at 1
            // at its lowest point.
            canvas.drawCircle(mPoints[0].x, mPoints[0].y + mAnimPercents[0] * mDotRanges[0], mCircleRadius, mPaint);
            // 绘制第二个小球
            mPaint.setColor(mColors[1]);
            canvas.drawCircle(mPoints[1].x, mPoints[1].y + mAnimPercents[1] * mDotRanges[1], mCircleRadius, mPaint);
            // 绘制第三个小球
            mPaint.setColor(mColors[2]);
            canvas.drawCircle(mPoints[2].x, mPoints[2].y + mAnimPercents[2] * mDotRanges[2], mCircleRadius, mPaint);
        }

        // 发送失败状态的图标
        if (mCurrentStatus == Status.FAILED) {
            // The paint's alpha, taken from the first dot colour, also applies to the bitmap drawn
            // with it.
            mPaint.setColor(mColors[0]);
            // The icon is centred on the whole view, not the padded content area.
            canvas.drawBitmap(mFailedBitmap, getWidth() / 2 - mFailedBitmap.getWidth() / 2,
                    getHeight() / 2 - mFailedBitmap.getHeight() / 2, mPaint);
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates to an int.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplying the stored status restarts the animation for a view that was sending or
        // loading when it was detached.
        setCurrentStatus(mCurrentStatus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the infinite animators from invalidating a view that is no longer on
        // screen.
        stopLoading();
    }

    /**
     * 根据比例获得透明度（0.0f -- 1.0f）
     */
    private int alphaColor(int color, float factor) {
        // Only the alpha channel is scaled and RGB is kept; e.g. alpha 128 with factor 0.5 becomes
        // 64.
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        alpha = (int) (alpha * factor);
        return Color.argb(alpha, red, green, blue);
    }
}
