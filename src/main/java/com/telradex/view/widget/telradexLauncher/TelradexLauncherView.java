/*
 * Root layout for the launch screen. It inflates its layout into itself, then keeps the logo view,
 * a brief group whose first child is the name text, and a version text. startAnimator runs a fixed
 * sequence: it fades the whole view in, plays the logo's reveal, fades in the brief group, and
 * then calls the listener. onDraw clips to a centred circle and paints it white. Until
 * inputComplete(true), it also draws a dark circle shifted right over the white one. inputComplete
 * also switches the name text colour to match.
 */
package com.telradex.view.widget.telradexLauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telradex.R;

/**
 * 启动页总布局
 */
public class TelradexLauncherView extends FrameLayout{
    private TelradexLauncherLogo mLauncherLogo;
    private ViewGroup mBrief;
    private TextView mTvName;
    private TextView mTvVersion;
    /**
     * Selects which background onDraw paints; it changes only through inputComplete.
     */
    private boolean mIsComplete = false;
    private Paint mPaint;

    public TelradexLauncherView(Context context) {
        this(context,null);
    }

    public TelradexLauncherView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TelradexLauncherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        initView();
    }

    private void initView() {
        // The view starts fully transparent so the first step of startAnimator fades it in from
        // nothing.
        setAlpha(0f);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.telradex_launcher_view, this);
        mLauncherLogo = contentView.findViewById(R.id.launcher_logo);
        mBrief = contentView.findViewById(R.id.launcher_brief);
        // The name view is taken by position, so the layout must keep it as the brief group's
        // first child.
        mTvName = (TextView) mBrief.getChildAt(0);
        mTvVersion = contentView.findViewById(R.id.tv_launcher_version);
        // Hidden so the last animation step can fade it in after the logo reveal.
        mBrief.setAlpha(0f);
    }

    /**
     * 设置版本
     */
    @SuppressLint("SetTextI18n")
    public void setVersion(String version){
        mTvVersion.setText("Telradex " + version);
    }

    /**
     * 启动页开始动画
     */
    public void startAnimator(final TelradexLauncherViewListener listener){
        AnimatorSet animatorSet = new AnimatorSet();
        // getPerformAnimator is called here and reads the logo's current size, so this must run
        // after layout. The steps play in order: 500 ms fade, 2700 ms logo reveal, 500 ms brief
        // fade.
        animatorSet.playSequentially(ObjectAnimator.ofFloat(this,"alpha",0f,1f).setDuration(500),
                mLauncherLogo.getPerformAnimator(),
                ObjectAnimator.ofFloat(mBrief,"alpha",0f,1f).setDuration(500)
        );
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener must be non-null. It is also called if the set is cancelled, since
                // cancelling an Animator ends it.
                listener.onAnimatorEnd();
            }
        });
        animatorSet.start();
    }

    /**
     * 加载完成
     */
    public void inputComplete(boolean isComplete){
        this.mIsComplete = isComplete;
        // Black text sits on the plain white circle once complete; white text sits on the dark
        // overlay before that.
        mTvName.setTextColor(mIsComplete ? Color.BLACK : Color.WHITE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Point center = new Point(getWidth()/2, getHeight()/2);
        // Example: 1080x1920 gives centre (540, 960) and radius 540. The dark circle is centred at
        // x = 594, leaving a 54 px white crescent on the left.
        int radius = Math.min(getWidth(),getHeight())/2;
        Path path = new Path();
        path.addCircle(center.x,center.y,radius, Path.Direction.CCW);
        canvas.clipPath(path);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(center.x,center.y,radius,mPaint);
        // After inputComplete(true), only the white circle is drawn.
        if (!mIsComplete){
            mPaint.setColor(Color.parseColor("#25262e"));
            canvas.drawCircle(center.x + getWidth()/20,center.y,radius,mPaint);
        }
    }

    /**
     * Callback invoked once when the full launch animation sequence ends.
     */
    public interface TelradexLauncherViewListener{
        void onAnimatorEnd();
    }
}
