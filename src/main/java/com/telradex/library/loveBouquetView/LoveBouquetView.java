/*
 * Spawns heart images at the bottom center of this layout and sends each one up a random curve.
 * addLoves adds each image and posts its animation. That animation first fades and scales the
 * heart in for 300 ms, then moves it for 2000 ms along a cubic Bézier through BezierTypeEvaluate
 * while it fades out, and removes it at the end. The four curve points live in shared fields that
 * resetParams refills from the current size before each heart's animator is built.
 */
package com.telradex.library.loveBouquetView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telradex.library.R;

import java.util.Random;

public class LoveBouquetView extends RelativeLayout {
    private Random mRandom;
    private Interpolator[] mInterpolators;

    public LoveBouquetView(Context context) {
        this(context, null);
    }

    public LoveBouquetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoveBouquetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRandom = new Random();
        mStartPoint = new PointF();
        mEndPoint = new PointF();
        mFirstControlPoint = new PointF();
        mSecondControlPoint = new PointF();
        //初始化插值器的数组 使加量多样 并添加插值器
        mInterpolators = new Interpolator[]{
                new AccelerateInterpolator(),
                new AccelerateDecelerateInterpolator(),
                new DecelerateInterpolator(),
                new LinearInterpolator()
        };
        // resetParams uses the drawable's intrinsic size to center the start point and to place
        // the image's bottom on the content bottom.
        mImageWidth = ContextCompat.getDrawable(getContext(), R.drawable.love_pink).getIntrinsicWidth();
        mImageHeight = ContextCompat.getDrawable(getContext(), R.drawable.love_pink).getIntrinsicHeight();

        // The highest elevation draws this view above sibling views that have lower elevation.
        this.setElevation(Integer.MAX_VALUE);
    }

    /**
     * 添加几个心型
     *
     * @param count 要添加的心型的个数
     */
    public void addLoves(int count) {
        // A count of zero or less adds nothing.
        for (int i = 0; i < count; i++) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.love_pink);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_HORIZONTAL);
            imageView.setLayoutParams(params);
            this.addView(imageView);
            // Each animator is built later on the UI thread's queue. resetParams then needs a
            // content width of at least 2 px and a content height at least 2 px above the image
            // height, because Random.nextInt rejects a bound of 0.
            post(new Runnable() {
                @Override
                public void run() {
                    setAnimator(imageView);
                }
            });
        }
    }

    /**
     * 设置动画
     *
     * @param target 要设置的对象
     */
    private void setAnimator(final View target) {
        AnimatorSet set = new AnimatorSet();
        Animator comingAnim = getComingAnims(target);
        Animator bezierAnims = getBezierWrapAnims(target);
        // The 300 ms entry runs first and the curve second, so the heart appears in place before
        // it moves.
        set.playSequentially(comingAnim, bezierAnims);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the heart at the end keeps finished images from piling up in this
                // layout.
                removeView(target);
            }
        });
        set.start();
    }

    /**
     * 获得心型进入界面的动画
     *
     * @param target 要设置的对象
     * @return 动画
     */
    private Animator getComingAnims(View target) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0f, 1f);
        set.playTogether(animator, scaleX, scaleY);
        set.setDuration(300);
        return set;
    }

    /**
     * Shared by all hearts and overwritten by resetParams for each one.
     */
    private int mImageWidth, mImageHeight;//图片的宽和高
    private int mRegionHeight;//设置一个区域高度
    private int mRegionWidth;//设置一个区域宽度
    private PointF mStartPoint;//起点
    private PointF mEndPoint;//终点
    private PointF mFirstControlPoint;//第一个控制点
    private PointF mSecondControlPoint;//第二个控制点

    /**
     * 设置个贝塞尔曲线动画
     *
     * @param target 要设置的对象
     * @return 设置好的动画的对象
     */
    private Animator getBezierWrapAnims(final View target) {
        // The shared point objects are overwritten for each heart, so each animator gets its own
        // copies of the points.
        resetParams();//设置这些点
        // Built without a target property, so the update listener below applies each point to the
        // view.
        ValueAnimator animator = ObjectAnimator.ofObject(
                new BezierTypeEvaluate(new PointF(mFirstControlPoint.x, mFirstControlPoint.y),
                        new PointF(mSecondControlPoint.x, mSecondControlPoint.y)),
                new PointF(mStartPoint.x, mStartPoint.y), new PointF(mEndPoint.x, mEndPoint.y));
        // A random interpolator per heart varies the speed along its path.
        animator.setInterpolator(mInterpolators[mRandom.nextInt(mInterpolators.length)]);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                target.setX(pointF.x);
                target.setY(pointF.y);
                // Over the run, alpha goes from 1 to 0 and scale from 0.7 to 1. Example: at
                // fraction 0.5 the heart is at alpha 0.5 and scale 0.85.
                target.setAlpha(1 - animation.getAnimatedFraction());
                target.setScaleX((float) (animation.getAnimatedFraction()*0.3+0.7));
                target.setScaleY((float) (animation.getAnimatedFraction()*0.3+0.7));
            }
        });
        return animator;
    }

    /**
     * 通过本地获取的数据重新设置这四个点的位置
     */
    private void resetParams() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        mRegionWidth = width / 2;
        mRegionHeight = height - mImageHeight;
        mStartPoint.x = width / 2 + getPaddingLeft() - mImageWidth / 2;
        mStartPoint.y = height + getPaddingTop() - mImageHeight;
        // Example: 400 × 800 content, no padding and a 40 px image give regions 200 and 760 and a
        // start of (180, 760). The end is at y 0 with x from −19 to 180. The first control point
        // has x from −19 to 180 and y from 381 to 760, and the second has x from 180 to 379 and y
        // from 1 to 380.
        mEndPoint.x = mStartPoint.x - mRandom.nextInt(mRegionWidth);
        mEndPoint.y = mStartPoint.y - mRegionHeight;
        mFirstControlPoint.x = mStartPoint.x - mRandom.nextInt(mRegionWidth);
        mFirstControlPoint.y = mStartPoint.y - mRandom.nextInt(mRegionHeight / 2);
        mSecondControlPoint.x = mStartPoint.x + mRandom.nextInt(mRegionWidth);
        mSecondControlPoint.y = mStartPoint.y - mRegionHeight / 2 - mRandom.nextInt(mRegionHeight / 2);
    }
}
