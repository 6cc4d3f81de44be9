/*
 * Draws a horizontal centre line and a row of thin vertical bars whose heights follow a sine
 * envelope across the width and pulse over time. An infinite linear ValueAnimator stores each
 * value in values and schedules a redraw 16 ms later, and onDraw adds or subtracts
 * addHeight·sin(values) for each bar. The animator starts only through setColor, is cancelled on
 * detach and is restarted on reattach if it was running.
 */
package com.telradex.module.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AudioView extends View {
    private int width,height;
    private long repeatJudge;
    private Paint mPaint=new Paint();//用于创建画笔
    private int lineHeight=140;
    private int lineWidth=4;
    private int disdance=0;
    private int minHeight=40;
    private int lineNum=20;
    private int PiNum;
    /**
     * Pulse amplitude, copied from minHeight (40) once at initialisation.
     */
    float addHeight=minHeight;
    ValueAnimator value;
    private float values;
    private boolean resumeOnAttach;
    public AudioView(Context context) {
        this(context,null);

    }

    public AudioView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        PiNum=4;
        mPaint.setColor(Color.parseColor("#a2abfe"));

        // With PiNum 4 the value runs from 0 to 4π over 1200 ms, so sin(values) makes two full
        // cycles per repeat.
        value = ValueAnimator.ofFloat(0, (float) (PiNum * Math.PI));
        value.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                values=(float)animation.getAnimatedValue();
                postInvalidateDelayed(16);
            }
        });
        value.setDuration((long) (PiNum * 300));
        value.setRepeatCount(ValueAnimator.INFINITE);
        value.setInterpolator(new LinearInterpolator());
        value.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Refreshes repeatJudge on a repeat only when the stored time is more than 900 ms
                // old.
                if (System.currentTimeMillis() - repeatJudge > 900) {
                    repeatJudge = System.currentTimeMillis();
                }
            }
        });
    }
/**
 * Any value other than 1 switches the bars to white, and 1 keeps the constructor's colour; either
 * way the animation starts here.
 */
public void setColor(int i){
    if(i!=1){
        mPaint.setColor(Color.WHITE);
    }
    value.start();

}
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = this.getHeight();
        width =this.getWidth();
        // Gap before each bar, by integer division: a width of 400 gives (400 - 20*4)/20 = 16 px.
        disdance=((width-(lineNum*lineWidth))/lineNum);
        invalidate();
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            value.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Remembers whether the animation was running so onAttachedToWindow can restart it.
        resumeOnAttach = value.isStarted();
        value.cancel();
        super.onDetachedFromWindow();
    }
    RectF rectF ;

    int[] amplitudes =new int[25];

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0,height>>1,width,height/2,mPaint);//横坐标
        // Draws lineNum-1 bars (19). Bar i spans x from disdance*i + (i-1)*lineWidth to
        // (disdance+lineWidth)*i, which is exactly lineWidth wide: 16 to 20 for i = 1 with a 16 px
        // gap.
        for(int i=1;i<lineNum;i++){


            // Envelope height for bar i: with lineHeight 100, PiNum 4 and lineNum 20, bar 2 gets
            // 100*sin(0.4π) ≈ 95.
            float sinData=(float)(lineHeight* Math.sin((float)PiNum *Math.PI*i/lineNum));

            // For a positive envelope the bar's half-height is minHeight + sinData. Even bars
            // subtract the pulse term and odd bars add it, so neighbouring bars move in opposite
            // directions.
            if(sinData>0){
                if(i%2==0){
                    rectF=new RectF((disdance*i)+(i-1)*lineWidth,(float)(height/2-minHeight-sinData+addHeight*Math.sin(values)),(disdance+lineWidth)*i,(float)(height/2+minHeight+sinData-addHeight*Math.sin(values)));

                    canvas.drawRect(rectF,mPaint);

                }else{
                    rectF=new RectF((disdance*i)+(i-1)*lineWidth,(float)(height/2-minHeight-sinData-addHeight*Math.sin(values) ),(disdance+lineWidth)*i,(float)(height/2+minHeight+sinData+addHeight*Math.sin(values) ));
                    canvas.drawRect(rectF,mPaint);
                }
            }else{
                // For a negative envelope the top and bottom expressions swap, giving a
                // half-height of |sinData| - minHeight before the pulse: for sinData = -95 that is
                // 55 px.
                if(i%2==0){
                    rectF=new RectF((disdance*i)+(i-1)*lineWidth,(float)(height/2+minHeight+sinData-addHeight*Math.sin(values) ),(disdance+lineWidth)*i,(float)(height/2-minHeight-sinData+addHeight*Math.sin(values) ));
                    canvas.drawRect(rectF,mPaint);
                }else{
                    rectF=new RectF((disdance*i)+(i-1)*lineWidth,(float)(height/2+minHeight+sinData+addHeight*Math.sin(values) ),(disdance+lineWidth)*i,(float)(height/2-minHeight-sinData-addHeight*Math.sin(values) ));
                    canvas.drawRect(rectF,mPaint);
                }
            }

        }
    }

    public void setLineHeight(){
        this.lineHeight=100;
    }
    public void setPiNum(int piNum){
        this.PiNum=piNum;
    }
}
