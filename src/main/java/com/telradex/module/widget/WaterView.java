/*
 * Draws an expanding ripple of rings around an icon bitmap and starts or stops it from touch. Ring
 * state lives in two parallel lists, mAlphas and mWidths, which must grow and shrink together.
 * onSizeChanged seeds the lists and sets the center, paint and icon rectangle. Each onDraw paints
 * and advances every ring, adds or drops rings, draws the icon on top and calls invalidate again
 * while mIsDiffuse is true, which keeps frames coming. A press inside the icon's square calls the
 * TouchWaveListener and start; any release calls it and stop.
 */
package com.telradex.module.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.telradex.R;

import java.util.ArrayList;
import java.util.List;

public class WaterView extends View {
    private Bitmap mBitmap;
    RadialGradient mRadioGradient;
    private int mColor = getResources().getColor(R.color.cilcle);
    private int mCoreColor = getResources().getColor(R.color.colorPrimary);
    private float mCoreRadius = 100;//图标圆的半径
    private int mDiffuseWidth = 3;
    private Integer mMaxWidth = 255;//最大的距离
    private Paint mPaint;
    private boolean mIsDiffuse = false;//是否需要波纹
    private float centerX;//圆心X坐标
    private float centerY;//圆心Y坐标
    private int speed = 2;//每帧波纹扩散的宽度
    private int distance = 24;//新波纹出现前旧波纹扩散的帧数
    private List<Integer> mAlphas = new ArrayList<Integer>();
    private List<Integer> mWidths = new ArrayList<Integer>();
    private Rect rectF;
    private Bitmap button;
    private Rect srcRectF;

    public WaterView(Context context) {
        this(context, null);
    }

    public WaterView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        button = BitmapFactory.decodeResource(getResources(), R.drawable.luxiang);
    }

    private void init() {
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = getWidth() / 2;
        // The center sits 104 dp above the bottom edge; each size change also appends another
        // ring.
        centerY = getHeight() - Dp2Px(getContext(), 104);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE); // 设置非填充
        mPaint.setStrokeWidth(10);
        mPaint.setAntiAlias(true);  //抗锯齿
        rectF=new Rect((int)(centerX-mCoreRadius),(int)(centerY-mCoreRadius),(int)(centerX+mCoreRadius),
                (int)(centerY+mCoreRadius));
        srcRectF=new Rect(0,0,button.getWidth(),button.getHeight());
        mAlphas.add(255);
        mWidths.add(0);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        mPaint.setColor(mColor);//设置画笔颜色
        // 设置透明度
        for (int i = 0; i < mAlphas.size(); i++) {
            Integer alpha = mAlphas.get(i);
            mPaint.setAlpha(alpha);
            Integer width = mWidths.get(i);
            // Each ring is drawn at mCoreRadius plus its width, then fades by 3 and widens by
            // speed per frame; an alpha of 255 reaches 0 after 85 frames.
            canvas.drawCircle(centerX, centerY, mCoreRadius + width, mPaint);
            if (alpha > 0 && width < mMaxWidth) {
                mAlphas.set(i, alpha - 3);
                mWidths.set(i, width + speed);
            }
        }
        Log.i("eee"+(int)mMaxWidth/mDiffuseWidth, "onDraw: "+String.valueOf(mWidths.get(mWidths.size()-1)));
        // Example: with speed 2 and distance 24, the newest ring reaches exactly 48 after 24
        // frames, which adds the next ring. The equality test relies on the width landing on that
        // value.
        if ((int)(mWidths.get(mWidths.size()-1))==(speed*distance)){
            mAlphas.add(255);
            mWidths.add(0);
        }
        // Once five rings exist, the oldest is dropped, so at most four remain after each frame.
        if (mWidths.size()>=5){
            mWidths.remove(0);
            mAlphas.remove(0);
        }
        mPaint.setAlpha(255);
        if (button!=null){
            canvas.drawBitmap(button,srcRectF,rectF,mPaint);
        }
        // stop only clears the flag, so the redraw loop ends after the frame in progress.
        if (mIsDiffuse) {
            invalidate();
        }
    }

    public void start() {
        mIsDiffuse = true;
        invalidate();
    }

    public void stop() {
        mIsDiffuse = false;
    }

    public boolean isDiffuse() {
        return mIsDiffuse;
    }

    public void setColor(int colorId) {
        // Expects a color value, not a resource id; onDraw passes it straight to Paint.setColor.
        mColor = colorId;
    }

    public void setCoreColor(int colorId) {
        mCoreColor = colorId;
    }

    public void setCoreImage(int imageId) {
        mBitmap = BitmapFactory.decodeResource(getResources(), imageId);
    }

    public void setCoreRadius(int radius) {
        mCoreRadius = radius;
    }

    public void setDiffuseWidth(int width) {
        mDiffuseWidth = width;
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 104 dp at density 3.0 gives 312.5, which the cast turns
        // into 312.
        return (int) (dp * scale + 0.5f);
    }
    TouchWaveListener listener;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pointX = event.getX();
        float pointY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hit area is the square around the center, not the circle, and a press while
                // the ripple is already running is ignored.
                if (Math.abs(pointX-centerX)<mCoreRadius&&Math.abs(pointY-centerY)<mCoreRadius&&!isDiffuse()) {
                    listener.start();
                    start();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Every release stops the ripple, whether or not the press started it; a listener
                // must be set before touches arrive.
                listener.stop();
                stop();
                break;
        }
        // Returning true claims the whole gesture, so ACTION_UP reaches this view.
        return true;
    }

    public void setOnTouchWaveListener(TouchWaveListener listener){
        this.listener=listener;
    }

    public interface TouchWaveListener{
        void start();
        void stop();
    }
}
