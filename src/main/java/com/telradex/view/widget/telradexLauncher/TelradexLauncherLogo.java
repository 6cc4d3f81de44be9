/*
 * A FrameLayout that stacks two centred ImageViews and paints a dark rectangle over them. The
 * first image starts hidden; the second is visible but covered. getPerformAnimator builds the
 * reveal as two steps. First the rectangle's paint switches from fill to stroke, and its stroke
 * width shrinks from the view width to zero, opening a clear area from the centre outward. Then
 * the first image flies from an offset to its place while scaling up. drawChild draws the
 * rectangle after each child, so it always sits above the images.
 */
package com.telradex.view.widget.telradexLauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telradex.R;

/**
 * 曲线M
 */
public class TelradexLauncherLogo extends FrameLayout{
    private ImageView mLogoT;
    private ImageView mLogoM;
    private Paint mCurtainPaint;
    /**
     * The covering colour; the launcher view uses the same value for its dark circle, so the two
     * surfaces match.
     */
    private int mCurtainColor = Color.parseColor("#25262e");

    public TelradexLauncherLogo(Context context) {
        this(context,null);
    }

    public TelradexLauncherLogo(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TelradexLauncherLogo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initArgs();
        initViews();
    }

    private void initArgs() {
        // A ViewGroup skips drawing by default; clearing that flag keeps the curtain drawing
        // consistent.
        setWillNotDraw(false);
        // The paint starts in FILL style, so until the animation runs the whole view is covered by
        // a solid rectangle.
        mCurtainPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mCurtainPaint.setStyle(Paint.Style.FILL);
        mCurtainPaint.setColor(mCurtainColor);
    }

    private void initViews() {
        mLogoT = new ImageView(getContext());
        LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mLogoT.setLayoutParams(layoutParams);
        mLogoT.setImageResource(R.drawable.launcher_t);
        // Hidden until the scale set starts, so it does not appear before the curtain opens.
        mLogoT.setVisibility(INVISIBLE);
        addView(mLogoT);


        mLogoM = new ImageView(getContext());
        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mLogoM.setLayoutParams(params);
        mLogoM.setImageResource(R.drawable.launcher_m);
        addView(mLogoM);
    }

    /**
     * Width and height are read when this is called, so it must run after layout; before layout
     * every start value here is zero. Example with a 1080x1920 view: stroke 1080 to 0,
     * translationX from 270 (integer 1080/4), translationY from -640.
     */
    public Animator getPerformAnimator() {
        //幕布动画(扩散)
        ValueAnimator curtainAnimator = ValueAnimator.ofFloat(getWidth(), 0f);
        curtainAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Switching to STROKE is permanent; once the animation starts, drawChild never
                // fills the whole rectangle again.
                mCurtainPaint.setStyle(Paint.Style.STROKE);
                // A stroke straddles the rectangle's edges, so a width w covers a band w/2 deep
                // inside each edge. At the start value of getWidth(), the left and right bands
                // meet in the middle.
                mCurtainPaint.setStrokeWidth((Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        curtainAnimator.setInterpolator(new LinearInterpolator());
        curtainAnimator.setDuration(1500L);
        //M字形
        AnimatorSet scaleSet = new AnimatorSet();
        // Moves the first image from a quarter-width right and a third-height up back to its
        // laid-out place, while it grows from 40% to full size.
        scaleSet.playTogether(ObjectAnimator.ofFloat(mLogoT,"translationX",getWidth()/4,0f),
                ObjectAnimator.ofFloat(mLogoT,"translationY",-getHeight()/3,0f),
                ObjectAnimator.ofFloat(mLogoT,"scaleX",0.4f,1.0f),
                ObjectAnimator.ofFloat(mLogoT,"scaleY",0.4f,1.0f)
                );
        scaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mLogoT.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        scaleSet.setInterpolator(new LinearInterpolator());
        scaleSet.setDuration(1200);

        AnimatorSet performSet = new AnimatorSet();
        // The curtain finishes opening (1500 ms) before the image motion (1200 ms) begins, giving
        // 2700 ms in all.
        performSet.playSequentially(curtainAnimator,scaleSet);
        return performSet;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean b = super.drawChild(canvas, child, drawingTime);
        if (mCurtainPaint.getStyle() == Paint.Style.FILL){
            // Initial state: a solid cover over the full bounds.
            canvas.drawRect(new Rect(0,0,getWidth(),getHeight()),mCurtainPaint);
        }else if (mCurtainPaint.getStrokeWidth() > 0f){
            canvas.drawRect(new Rect(0,0,getWidth(),getHeight()),mCurtainPaint);
        }
        return b;
    }
}
