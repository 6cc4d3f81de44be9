/*
 * Draws a loading spinner: eight small dots on a ring around a filled disc with a white upward
 * arrow in the middle. The dots share one hue with rising alpha, and the whole gradient shifts one
 * slot per tick. startAnimator schedules a Timer task every 50 ms that bumps dif and calls
 * postInvalidate, so onDraw reads the new offset on the UI thread. Layout sizes are computed on
 * the first draw that sees a non-zero centerX. Detaching stops the timer and remembers whether it
 * was running, so the next attach restarts it.
 */
package com.telradex.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载等待转圈动画
 *
 */

public class LoadingCircleView extends View
{
    /**
     * Ordered from faintest to most opaque; each dot takes entry (i + dif) % length, so raising
     * dif rotates the gradient round the ring.
     */
    private String[] colors = {"#22f7d546", "#33f7d546", "#44f7d546", "#66f7d546", "#88f7d546", "#aaf7d546", "#ccf7d546", "#eef7d546"};
    /**
     * Incremented on the timer thread; only its remainder modulo colors.length is used for
     * drawing.
     */
    private int dif = 0;

    private Paint paint;
    private Float innerRadius = 0f;
    private Float outRadius = 0f;
    private int lineLength = 10;
    float centerX = 0;
    float centerY = 0;

    private Timer timer;
    private boolean resumeOnAttach = false;

    double currentAngle = 0;
    /**
     * 45 degrees, so the eight dots (one per colors entry) cover the full circle.
     */
    final float angle = (float) (Math.PI / 4);
    int radius = 0;
    boolean isAnimatoring = false;

    public LoadingCircleView( Context context )
    {
        super( context );
        init();
    }
    public LoadingCircleView( Context context, @ Nullable AttributeSet attrs )
    {
        super( context, attrs );
        init();
    }
    public LoadingCircleView( Context context, @ Nullable AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        init();
    }

    public void init()
    {
        paint = new Paint();
        paint.setColor( Color.parseColor( "#ff0000" ) );
    }

    @ Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );
        // A zero centerX doubles as the "not yet computed" flag, so these values are set once and
        // kept for later draws.
        if( centerX == 0 ) // 计算需要的布局参数
        {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            // For an 80x60 view: radius = 60*3/8 = 22 (integer division), center = (40, 30).
            radius = Math.min( width, height ) * 3 / 8;
            centerX = width / 2f;
            centerY = height / 2f;

            // innerRadius sizes the center disc and outRadius each ring dot, both scaled by
            // DisplayManager.INSTANCE.getDensity().
            innerRadius = DisplayManager.INSTANCE.getDensity() * 8f;
            outRadius = DisplayManager.INSTANCE.getDensity() * 3f;
            lineLength = ( int ) ( DisplayManager.INSTANCE.getDensity() * 3.3 );
        }

        currentAngle = 0;
        paint.setStrokeWidth( 1 );
        // Counting down puts index 7 at angle 0 and index 6 at 45 degrees. With dif 0, the most
        // opaque color sits at angle 0; with dif 1, it moves to 45 degrees, so the bright dot
        // steps clockwise each tick.
        for( int i = colors.length - 1; i > -1; i-- )
        {
            paint.setColor( Color.parseColor( colors[ ( i + dif ) % colors.length ] ) );
            canvas.drawCircle( ( float ) ( centerX + radius * Math.cos( currentAngle ) )
                    , ( float ) ( centerY + radius * Math.sin( currentAngle ) ), outRadius, paint );
            currentAngle += angle;
        }

        paint.setColor( Color.parseColor( "#f7d546" ) );
        canvas.drawCircle( centerX, centerY, innerRadius, paint );

        paint.setColor( Color.parseColor( "#ffffff" ) );
        paint.setStrokeWidth( 4 );
        // A vertical stem plus two strokes from its top to the left and right form the arrow.
        canvas.drawLine( centerX, centerY - lineLength, centerX, centerY + lineLength, paint );
        canvas.drawLine( centerX, centerY - lineLength, centerX - lineLength, centerY, paint );
        canvas.drawLine( centerX, centerY - lineLength, centerX + lineLength, centerY, paint );
    }

    public void stopAnimator()
    {
        // Cleared even when idle, so an explicit stop also cancels any pending restart on the next
        // attach.
        resumeOnAttach = false;
        if( isAnimatoring )
        {
            isAnimatoring = false;
            timer.cancel();
            timer.purge();
            // Nulled because a cancelled Timer cannot schedule again; startAnimator then builds a
            // new one.
            timer = null;
        }
    }

    public void startAnimator()
    {
        if( isAnimatoring )
            return;
        isAnimatoring = true;

        if( timer == null )
            timer = new Timer();

        // Zero delay, 50 ms period. The task runs off the UI thread, which is why it calls
        // postInvalidate rather than invalidate.
        timer.schedule( new TimerTask()
        {
            @ Override
            public void run()
            {
                dif++;
                postInvalidate();
            }
        }, 0, 50 );

    }

    @ Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if( resumeOnAttach )
        {
            resumeOnAttach = false;
            startAnimator();
        }
    }

    @ Override
    protected void onDetachedFromWindow()
    {
        // Read before stopAnimator, which clears resumeOnAttach, so the flag can be set
        // afterwards.
        boolean wasAnimating = isAnimatoring;
        stopAnimator();
        resumeOnAttach = wasAnimating;
        super.onDetachedFromWindow();
    }

}
