/*
 * Turns a view into a hold-to-record button with a pulsing overlay. attach() installs a
 * MyTouchListener, which first checks the given runtime permissions and requests them if any is
 * missing. On press it adds a full-screen AudioMonitorView to the WindowManager, snapshots the
 * anchor view into a bitmap and draws it at the anchor's screen position, with five rings
 * spreading outward one second apart. Move events report whether the finger is over the cancel
 * view. Release or cancel reports the outcome, stops the animation and removes the overlay.
 */
package com.telradex.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.telradex.base.android.ActivityTaskStack;
import com.telradex.base.android.BaseActivity;

/**
 * 语音控制面板动画
 */
public class AudioMonitorView extends View {

    private Paint    mPaint     ;
    private Bitmap   mAnchorBitmap ;
    private int      mBaseRadius ;
    /**
     * A six-digit colour, so its alpha is 0xFF; alphaColor scales that alpha for each ring.
     */
    private int      mBaseColor = Color.parseColor("#cb9efd") ;
    private Point    mAnchorPoint ;
    /**
     * Progress from 0 to 1 of each of the five rings. Its length must match the five animators and
     * the loop bound in onDraw.
     */
    private float[] mCurSpreadPercent = new float[5]           ;
    private AnimatorSet mSpreadAnims ;

    public static void attach(View view, View cancelView, String[] permissions,OnListener listener){
        view.setOnTouchListener(new MyTouchListener(view,cancelView,permissions,listener));
    }
    /**
     * The constructors are private, so only MyTouchListener creates instances.
     */
    private AudioMonitorView(Context context) {
        this(context, null) ;
    }

    private AudioMonitorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private AudioMonitorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mAnchorPoint  = new Point() ;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG) ;
    }

    private  void setAnchorBitmap(Bitmap anchorBitmap) {
        this.mAnchorBitmap = anchorBitmap ;
        // Rings start at half the snapshot width, so the bitmap must be non-null here.
        mBaseRadius = mAnchorBitmap.getWidth()/2 ;
    }

    /**
     * Screen coordinates of the anchor's top-left corner; onDraw uses them as the bitmap origin
     * and derives the ring centre from them.
     */
    private void  setAnchorPoint(int x , int y) {
        mAnchorPoint.x = x ;
        mAnchorPoint.y = y ;
    }

    /**
     * 开启播放动画
     */
    private void startAnimator() {
        // Built once and reused on later presses.
        if (mSpreadAnims == null){
            ValueAnimator anim0 = ValueAnimator.ofFloat(0f,1) ;
            anim0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurSpreadPercent[0] = (float) animation.getAnimatedValue();
                    // Only ring 0 calls invalidate; since it starts without delay and repeats
                    // forever, its redraws also show the other rings' updated values.
                    invalidate();
                }
            });
            anim0.setStartDelay(0);
            anim0.setRepeatCount(-1);

            ValueAnimator anim1 = ValueAnimator.ofFloat(0f,1) ;
            anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurSpreadPercent[1] = (float) animation.getAnimatedValue();
                }
            });
            // The start delays are staggered by 1000 ms, and with the 4000 ms set duration each
            // ring trails the previous one by a quarter cycle. At t=2.5 s, rings 0 to 2 sit at
            // 0.625, 0.375 and 0.125, while rings 3 and 4 have not started.
            anim1.setStartDelay(1000);
            anim1.setRepeatCount(-1);

            ValueAnimator anim2 = ValueAnimator.ofFloat(0f,1) ;
            anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurSpreadPercent[2] = (float) animation.getAnimatedValue();
                }
            });
            anim2.setStartDelay(2000);
            anim2.setRepeatCount(-1);

            ValueAnimator anim3 = ValueAnimator.ofFloat(0f,1) ;
            anim3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurSpreadPercent[3] = (float) animation.getAnimatedValue();
                }
            });
            anim3.setStartDelay(3000);
            anim3.setRepeatCount(-1);

            ValueAnimator anim4 = ValueAnimator.ofFloat(0f,1) ;
            anim4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurSpreadPercent[4] = (float) animation.getAnimatedValue();
                }
            });
            anim4.setStartDelay(4000);
            anim4.setRepeatCount(-1);

            mSpreadAnims = new AnimatorSet() ;
            // Applied to every child animator, so each ring grows at a constant rate.
            mSpreadAnims.setInterpolator(new LinearInterpolator());
            mSpreadAnims.playTogether(anim0,anim1,anim2,anim3,anim4);
            mSpreadAnims.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    for (int i = 0 ; i < mCurSpreadPercent.length ; i++ ){
                        mCurSpreadPercent[i] = 0 ;
                    }
                }
            });
            // The set's duration overrides each child's own duration.
            mSpreadAnims.setDuration(4000);
        }
        mSpreadAnims.start();
    }

    /**
     * 关闭动画
     */
    private void closeAnimator() {
        // Only a running set is cancelled; calling this before any start or twice does nothing.
        if (mSpreadAnims!=null && mSpreadAnims.isStarted())mSpreadAnims.cancel();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        if (mAnchorBitmap == null){
            return;
        }
        // Each ring grows to twice the base radius while fading from half the base alpha to zero.
        // At p=0.5 the radius is 1.5 × base and the alpha is 255 × 0.25, which truncates to 63.
        for (int  i = 0 ;i < 5 ; i++ ){
            mPaint.setColor(alphaColor(mBaseColor ,(1 - mCurSpreadPercent[i])*0.5f));
            canvas.drawCircle(mAnchorPoint.x+mAnchorBitmap.getWidth()/2 , mAnchorPoint.y+mAnchorBitmap.getHeight()/2 ,mBaseRadius * (1+mCurSpreadPercent[i]),mPaint);
        }
        mPaint.setColor(mBaseColor);
        // Drawn after the rings so the snapshot sits on top of them.
        canvas.drawBitmap(mAnchorBitmap , mAnchorPoint.x , mAnchorPoint.y ,null);
    }

    /**
     * Keeps the RGB bits and multiplies only the alpha byte. For 0xFFCB9EFD at 0.25, alpha 255
     * becomes 63 (0x3F), giving 0x3FCB9EFD.
     */
    private int alphaColor(int color, @FloatRange(from = 0.0f, to = 1.0f) float alphaPercent) {
        int colorAlpha = (0xFF) << 24;
        // The unsigned shift reads alpha as 0 to 255; a signed shift would give a negative value
        // for opaque colours.
        int alpha = (int)(((color & colorAlpha) >>> 24) * alphaPercent) << 24;
        return color & 0xFFFFFF | alpha ;
    }

    /**
     * One instance per attach() call; it owns the overlay view and its window parameters across
     * gestures.
     */
    public static class MyTouchListener implements View.OnTouchListener{

        private View                    mAnchorView ;
        private View                    mCancelView   ;
        private OnListener              mListener     ;
        private String[]                mPermissions  ;
        private Context                 mContext      ;
        private AudioMonitorView        mAudioMonitorView ;
        private WindowManager.LayoutParams mParams   ;
        private WindowManager           mWindowManager ;



        public MyTouchListener(View anchor , View cancel , String[] permissions , OnListener listener){
            mAnchorView = anchor ;
            mContext    = mAnchorView.getContext() ;
            mCancelView = cancel ;
            mListener   = listener ;
            mPermissions= permissions ;
            configWindowManager();
        }

        private void configWindowManager() {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            mParams         = new WindowManager.LayoutParams();
            mParams.width   = mContext.getResources().getDisplayMetrics().widthPixels      ;
            mParams.height  = mContext.getResources().getDisplayMetrics().heightPixels     ;
            mParams.format  = PixelFormat.TRANSPARENT ;
            mParams.flags   = 335544320;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stops parents such as scrolling containers from stealing the gesture while the
            // finger moves.
            mAnchorView.getParent().requestDisallowInterceptTouchEvent(true);
           // If any permission is missing, the top activity requests them with an empty callback
           // and the event is consumed without any recording callback.
           if (mPermissions!=null && mPermissions.length!=0){
               boolean granted = true ;
               for (String permission:mPermissions){
                   if (ContextCompat.checkSelfPermission(v.getContext(),permission)!= PackageManager.PERMISSION_GRANTED){
                       granted = false ;
                       break;
                   }
               }
               if (!granted){
                   ActivityTaskStack.getTop().requestRuntimePermissions(mPermissions, new BaseActivity.GrantedResult() {});
                   return true ;
               }
           }
            handleOnTouch(event);
            // Consuming every event keeps the rest of the gesture on this anchor.
            return true;
        }

        private void handleOnTouch(MotionEvent motionEvent) {

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onPrevStart();
                    initAudioMonitor();
                    break ;
                // Fires on every move event, so the listener sees the current state repeatedly
                // rather than a single transition.
                case MotionEvent.ACTION_MOVE:

                    if (isCancel(motionEvent)){
                        mListener.onLooseCancel();
                    }else {
                        mListener.onStart();
                    }
                    break ;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The field is never cleared after removal, so this only skips an up or cancel
                    // that arrives before any overlay has ever been created.
                    if (null == mAudioMonitorView ) break;
                    // The outcome is decided by where the finger is when the gesture ends.
                    if (isCancel(motionEvent)){
                        mListener.onCancel();
                    }else {
                        mListener.onComplete();
                    }
                    mAudioMonitorView.closeAnimator();
                    mWindowManager.removeView(mAudioMonitorView);
                    break ;
            }
        }

        private void initAudioMonitor() {
            // The overlay view is reused across presses; it is added on each down and removed on
            // each up or cancel.
            if (mAudioMonitorView == null ){
                mAudioMonitorView = new AudioMonitorView(mContext) ;
            }
            mWindowManager.addView(mAudioMonitorView,mParams);
            // The snapshot comes from the anchor's drawing cache, taken after the overlay is added
            // and before the rings start.
            Bitmap anchorBitmap = getBitmapFromView(this.mAnchorView);
            mAudioMonitorView.setAnchorBitmap(anchorBitmap);
            int location[] = new int[2] ;
            mAnchorView.getLocationOnScreen(location);
            mAudioMonitorView.setAnchorPoint(location[0],location[1]);
            mAudioMonitorView.startAnimator();
        }

        private boolean isCancel(MotionEvent event) {
            int[] loc = new int[2];
            mCancelView.getLocationOnScreen(loc);
            // Bounds are inclusive. A cancel view at (100,1500) sized 200×150 matches raw X from
            // 100 to 300 and raw Y from 1500 to 1650.
            return !(event.getRawX() < loc[0] || event.getRawY() < loc[1] || event.getRawX() > (loc[0] + mCancelView.getWidth()) || event.getRawY() > (loc[1] + mCancelView.getHeight()));
        }

        private Bitmap getBitmapFromView(View view) {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            return view.getDrawingCache();
        }
    }

    /**
     * Call order per gesture: onPrevStart on press, then onStart or onLooseCancel on each move,
     * then one of onComplete or onCancel on release.
     */
    public interface OnListener{
        void onPrevStart() ;
        void onStart() ;
        void onLooseCancel() ;
        void onComplete() ;
        void onCancel() ;
    }
}
