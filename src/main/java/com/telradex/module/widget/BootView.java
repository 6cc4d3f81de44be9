/*
 * Plays a splash reveal: the view draws a full-size splash bitmap, then erases a circle from it
 * with DST_OUT and grows that circle from scale 0 to 15 so the content underneath shows through.
 * On first layout it slides the icon view in from the right edge. When that slide ends, it runs
 * the circle growth and an icon zoom together and calls the completion listener at the end.
 * setIcon, setWowSplashBitmap (or startAnimate) and setOnCompleteListener must all be called
 * before layout, because onSizeChanged and the animation callbacks read those fields without null
 * checks.
 */
package com.telradex.module.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.telradex.R;

public class BootView extends View {
    private onAnimationCompleteListener listener;
    private Paint mPaint;
    private boolean isViewPagerAlpha;
    private Bitmap mDstBitmap;
    private PorterDuffXfermode mMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private Bitmap mWowSplashBitmap;
    private Rect mSrcRect, mDestRect;
    private boolean isAlpha;
    private float mScale;
    private long mDuration = 1000;
    private View icon;
    private float translateX;
    private int Width;
    private int height;
    private float mAlpha;

    public BootView(Context context) {
        this(context, null);
    }


    public BootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A software layer gives the view its own offscreen bitmap, so the DST_OUT draw erases
        // only this view's splash pixels rather than punching through to the window.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDstBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boot_circle);
        mPaint = new Paint();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn until both bitmaps exist.
        if (mWowSplashBitmap == null || mDstBitmap == null)
            return;
        canvas.drawBitmap(mWowSplashBitmap, mSrcRect, mDestRect, null);
        // 以图标中心为原点放大圆形镂空
        canvas.scale(mScale, mScale, getWidth() / 2, (float) (getHeight() * 0.235));
        // mScale is 0 until the growth animation runs, so the circle is scaled to nothing and the
        // splash shows whole; DST_OUT clears splash pixels wherever the circle bitmap is opaque.
        mPaint.setXfermode(mMode);
        // The circle is centred horizontally, and its centre sits at 22.5% of the view height
        // because top = (0.45h - circleHeight)/2.
        canvas.drawBitmap(mDstBitmap, (getWidth() - mDstBitmap.getWidth()) / 2, (float) ((getHeight() * 0.45 - mDstBitmap.getHeight()) / 2), mPaint);
    }

    public void setWowSplashBitmap(Bitmap bitmap) {
        mWowSplashBitmap = bitmap;
        invalidate();
    }

    /**
     * 开启动画效果
     *
     * @param bitmap 图片
     */
    public void startAnimate(Bitmap bitmap) {
        // Requires setIcon first, since it reads the icon's width.
        Log.i("ContentValues", "onSizeChanged: " + icon.getWidth());

        setWowSplashBitmap(bitmap);
    }


    public void recycle() {
        mWowSplashBitmap.recycle();
        mDstBitmap.recycle();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The splash bitmap must be set before the first layout; the whole bitmap is stretched to
        // the view's bounds.
        mSrcRect = new Rect(0, 0, mWowSplashBitmap.getWidth(), mWowSplashBitmap.getHeight());
        mDestRect = new Rect(0, 0, getWidth(), getHeight());

        Width = getWidth();
        height = getHeight();

        // Puts the icon's top 47 px above the 23.5% line, the same height used as the circle's
        // scale pivot.
        icon.setY((float) (getHeight() * 0.235 - 47));
        // Slides the icon's x from the right edge to width/2 - 47 over 800 ms, decelerating.
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(icon, "x", new float[]{getWidth(), getWidth() / 2 - 47});

        anim3.setDuration(800);
        anim3.setInterpolator(new DecelerateInterpolator());
        anim3.start();
        anim3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getScaleValueAnimator();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Builds and starts one set made of the circle growth over mDuration and the icon zoom over
     * 1000 ms; it returns nothing.
     */
    @NonNull
    private void getScaleValueAnimator() {
        final ValueAnimator scaleVa = ValueAnimator.ofFloat(0.0f, 15.0f);
        scaleVa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mScale = (float) valueAnimator.getAnimatedValue();
                // Redraws only while a splash bitmap is present; the icon zoom needs no redraw
                // here because it changes the icon's own scale properties.
                if (mWowSplashBitmap != null) {
                    postInvalidateDelayed(16);
                }
            }
        });

        scaleVa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The listener must be set, since the end of the circle growth signals that the
                // reveal is complete.
                listener.Complete();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        scaleVa.setDuration(mDuration);

        // Zooms the icon from half size to 2.5 times its size alongside the circle.
        final ValueAnimator scaleIcon = ValueAnimator.ofFloat(0.5f, 2.5f);
        scaleIcon.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float mScaleIcon = (float) valueAnimator.getAnimatedValue();
                icon.setScaleX(mScaleIcon);
                icon.setScaleY(mScaleIcon);
            }
        });
        scaleIcon.setDuration(1000);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleVa, scaleIcon);
        animSet.start();
    }

    public void setIcon(ImageView icon) {

        this.icon = icon;

    }

    public void getViewPagerAlphaAnimationValue() {
        // Fades the whole view from 70% to full opacity over one second.
        ValueAnimator viewPageralpha = ValueAnimator.ofFloat(0.7f, 1f);
        viewPageralpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // This local shadows the mAlpha field, which stays unchanged.
                float mAlpha = (float) animation.getAnimatedValue();
                setAlpha(mAlpha);
            }
        });
        viewPageralpha.setDuration(1000);
        viewPageralpha.setInterpolator(new AccelerateDecelerateInterpolator());
        viewPageralpha.start();

    }


    public void setViewPage(View viewPage) {


    }

    public void setOnCompleteListener(onAnimationCompleteListener listener) {

        this.listener = listener;
    }

    /**
     * Callback fired when the circle growth animation finishes.
     */
    public interface onAnimationCompleteListener
    {
        void  Complete();
    }

}
