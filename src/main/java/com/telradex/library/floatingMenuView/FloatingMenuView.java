/*
 * Shows a circle of the background color around a chosen anchor view and draws a snapshot of the
 * anchor on top of it. Opening grows the circle from the anchor's radius to a larger one, then
 * runs a 0-to-1 spread value. MenuOpenStrategy uses that value to lay out the menu item views and
 * draw the extended background. Closing plays the same steps in reverse. Converter collects
 * options into FloatingMenuViewParams and returns the view from convert(). The status flag changes
 * only when an open or close animation ends; the status listener is told at that point, then the
 * caller's one-shot listener.
 */
package com.telradex.library.floatingMenuView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class FloatingMenuView extends ViewGroup {

    private Bitmap mAnchorBitmap;
    private AnimatorSet mMenuOpenAnim;
    private AnimatorSet mMenuCloseAnim;
    private long mMenuOpenDuration;
    private long mMenuCloseDuration;
    private Point mStartPoint;  //锚点在window的位置
    private Point mCenterPoint; //扩张区域的原点(锚点中心)
    private float mAnchorViewRadius;
    private int mMaxRadius; //最大扩张半径
    private int mMenuBackgroundColor;
    private Direction mDirection = Direction.HORIZONTAL_LEFT;
    private MenuOpenStrategy mMenuOpenStrategy;

    private int mWidth;
    private int mHeight;
    private OnMenuOpenedListener mOnMenuOpenedListener;
    private OnMenuClosedListener mOnMenuClosedListener;
    /**
     * This flips only in the animation end callbacks, so it stays CLOSED for the whole first
     * opening; a closeMenu call made then is ignored.
     */
    private int mCurrentStatus = STATUS_MENU_CLOSED;
    private static final int STATUS_MENU_OPENED = 1;
    private static final int STATUS_MENU_CLOSED = 2;
    private OnMenuStatusChangedListener mOnMenuStatusChangedListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * Radius the background circle is drawn at; 0 means nothing is drawn yet.
     */
    private float mCurRadius = 0;
    /**
     * Spread progress from 0 to 1, passed to the strategy for both item layout and the extended
     * background.
     */
    private float mCurPercent = 0;


    public boolean isOpen() {
        return mCurrentStatus == STATUS_MENU_OPENED;
    }

    /**
     * The listener is stored even when no animation starts. A later animation end will call it,
     * since nothing clears it.
     */
    public void openMenu(OnMenuOpenedListener listener) {
        mOnMenuOpenedListener = listener;
        if (mCurrentStatus != STATUS_MENU_OPENED) {
            if (!(mMenuOpenAnim != null && mMenuOpenAnim.isRunning())) {
                showMenuOpenAnimator(); //开启动画
            }
        }
    }

    /**
     * Does nothing once closed or while a close is already running; the status flips to closed
     * only when the close animation ends.
     */
    public void closeMenu(OnMenuClosedListener listener) {
        mOnMenuClosedListener = listener;
        if (mCurrentStatus != STATUS_MENU_CLOSED) {
            if (!(mMenuCloseAnim != null && mMenuCloseAnim.isRunning())) {
                showMenuCloseAnimator(); //开启动画
            }
        }
    }

    protected FloatingMenuView(Context context) {
        this(context, null);
    }

    private FloatingMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private FloatingMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // ViewGroups skip onDraw by default; this turns it on so the circle and the anchor
        // snapshot are painted.
        setWillNotDraw(false);
    }

    void setMenuBackgroundColor(int menuBkgColor) {
        this.mMenuBackgroundColor = menuBkgColor;
        mPaint.setColor(mMenuBackgroundColor);
    }

    void setMenuToggleDuration(long menuOpenDuration, long menuCloseDuration) {
        this.mMenuOpenDuration = menuOpenDuration;
        this.mMenuCloseDuration = menuCloseDuration;
    }

    /**
     * Records the anchor's window position and center for drawing, and sizes both radii. It must
     * run before the menu opens, because the animators copy the radii the first time they are
     * built.
     */
    void bindAnchorView(View anchorView) {
        mAnchorBitmap = getBitmapFromView(anchorView);
        int[] location = new int[2];
        anchorView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        int x = location[0];
        int y = location[1];
        if (mStartPoint == null) {
            mStartPoint = new Point();
        }
        mStartPoint.x = x;
        mStartPoint.y = y;
        //计算中心坐标
        int width = anchorView.getWidth() - anchorView.getPaddingLeft() - anchorView.getPaddingRight();
        int height = anchorView.getHeight() - anchorView.getPaddingTop() - anchorView.getPaddingBottom();
        mCenterPoint = new Point(x + anchorView.getPaddingLeft() + width / 2, y + anchorView.getPaddingTop() + height / 2);
        // Integer halving happens before the 1.1 factor. For a 100×80 content area: 100/2 = 50,
        // 50×1.1 = 55, and the max radius is (int)(55×1.44) = 79.
        mAnchorViewRadius = (float) (Math.max(width, height) / 2 * 1.1);
        mMaxRadius = (int) (mAnchorViewRadius * 1.2 * 1.2);
    }

    void setDirection(Direction direction) {
        this.mDirection = direction;
        switch (direction) {
            case HORIZONTAL_LEFT:
                mMenuOpenStrategy = new MenuOpenHorizontalLeft(getContext());
                break;
        }
    }


    /**
     * 设置menu item的内容布局
     */
    void addMenuItemViews(List<ViewGroup> mMenuItems) {
        // Items that already have a parent are skipped, so a repeated call does not add them
        // twice. Each item must be a LinearLayout with an ImageView at child 0 and a TextView at
        // child 1, or the casts throw.
        for (int i = 0; i < mMenuItems.size(); i++) {
            if (mMenuItems.get(i).getParent() == null) {
                LinearLayout container = (LinearLayout) mMenuItems.get(i);
                ImageView imageView = (ImageView) container.getChildAt(0);
                TextView title = (TextView) container.getChildAt(1);
                mMenuOpenStrategy.setMenuItemLayoutParams(container, imageView, title, mMaxRadius);
                addView(container);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i); // 获取子View
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        // Children are measured with this view's own specs. The strategy's width and height are
        // kept only for layout and drawing; the view's own measured size comes from super.
        if (mMenuOpenStrategy != null) {
            mWidth = mMenuOpenStrategy.getMeasureWidth(this, mMaxRadius);
            mHeight = mMenuOpenStrategy.getMeasureHeight(this, mMaxRadius);
        }
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        // Before bindAnchorView there is no center to lay items around, so layout is skipped.
        if (mCenterPoint == null) {
            return;
        }
        mMenuOpenStrategy.layoutChild(this, mCenterPoint.x, mCenterPoint.y, mWidth, mHeight, mMaxRadius, mCurPercent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnchorBitmap == null) {
            return;
        }
        // The background goes first so the anchor snapshot lands on top of the circle.
        drawMenuBackground(canvas);
        //在扩张区域上绘制锚点视图
        canvas.drawBitmap(mAnchorBitmap, mStartPoint.x, mStartPoint.y, mPaint);
    }

    private void drawMenuBackground(Canvas canvas) {
        if (mCurRadius == 0) {
            return;
        }
        mPaint.setColor(mMenuBackgroundColor);
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mCurRadius, mPaint);
        // Exact equality holds only once the radius animator has reached its end value. So the
        // extended background shows only during the spread stage, after the circle has fully
        // grown, and during the first stage of closing.
        if (mCurRadius == mMaxRadius) {
            mMenuOpenStrategy.drawSpreadBackground(canvas, mPaint, mCenterPoint.x, mCenterPoint.y, mWidth, mHeight, mMaxRadius, mCurPercent);
        }
    }

    private void showMenuOpenAnimator() {
        if (mMenuOpenAnim == null) {
            // Built once: the radii and the duration are copied here, so later changes to them do
            // not reach an animator that already exists.
            ValueAnimator animatorRadius = ValueAnimator.ofFloat(mAnchorViewRadius, mMaxRadius);
            animatorRadius.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurRadius = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });

            ValueAnimator animatorSpread = ValueAnimator.ofFloat(0, 1);
            animatorSpread.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurPercent = (float) animation.getAnimatedValue();
                    invalidate();
                    // The spread value moves the item positions, so each frame needs a new layout
                    // pass as well as a redraw.
                    requestLayout();
                }
            });

            mMenuOpenAnim = new AnimatorSet();
            // With no duration set, it falls back to half the strategy's larger side, in ms: an
            // 800×300 area gives 400 ms.
            mMenuOpenAnim.setDuration(mMenuOpenDuration == 0 ? Math.abs(Math.max(mWidth, mHeight)) / 2 : mMenuOpenDuration);
            mMenuOpenAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mCurrentStatus = STATUS_MENU_OPENED;
                    // This listener is called without a null check, so
                    // setOnMenuStatusChangedListener must be called before any open or close
                    // finishes.
                    mOnMenuStatusChangedListener.onStatusOpened();
                    if (mOnMenuOpenedListener != null) {
                        mOnMenuOpenedListener.onMenuOpened();
                    }
                }
            });
            // Radius first, then spread: the extended background needs the full radius reached
            // before it appears.
            mMenuOpenAnim.playSequentially(animatorRadius, animatorSpread);
        }
        mMenuOpenAnim.start();
    }

    private void showMenuCloseAnimator() {
        if (mMenuCloseAnim == null) {
            ValueAnimator animatorSpread = ValueAnimator.ofFloat(1, 0);
            animatorSpread.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurPercent = (float) animation.getAnimatedValue();
                    invalidate();
                    requestLayout();
                }
            });

            ValueAnimator animatorRadius = ValueAnimator.ofFloat(mMaxRadius, mAnchorViewRadius);
            animatorRadius.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurRadius = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });


            mMenuCloseAnim = new AnimatorSet();
            mMenuCloseAnim.setDuration(mMenuCloseDuration == 0 ? Math.abs(Math.max(mWidth, mHeight)) / 2 : mMenuCloseDuration);
            // The reverse order of opening: the spread collapses at full radius first, then the
            // circle shrinks back to the anchor's radius.
            mMenuCloseAnim.playSequentially(animatorSpread, animatorRadius);

            mMenuCloseAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mCurrentStatus = STATUS_MENU_CLOSED;
                    mOnMenuStatusChangedListener.onStatusClosed();
                    if (mOnMenuClosedListener != null) {
                        mOnMenuClosedListener.onMenuClosed();
                    }
                }
            });
        }
        mMenuCloseAnim.start();
    }


    private Bitmap getBitmapFromView(View view) {
        // Returns the view's drawing cache; the anchor must already be laid out, or there may be
        // nothing to snapshot.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    void setOnMenuStatusChangedListener(OnMenuStatusChangedListener listener) {
        mOnMenuStatusChangedListener = listener;
    }

    public interface OnMenuOpenedListener {
        void onMenuOpened();
    }

    public interface OnMenuClosedListener {
        void onMenuClosed();
    }

    interface OnMenuStatusChangedListener {
        void onStatusOpened();

        void onStatusClosed();
    }

    /**
     * Chained builder: each setter writes into P and returns this, and only convert() applies P
     * and hands back the configured view.
     */
    public static class Converter {
        private FloatingMenuViewParams P;
        private Context mContext;

        public Converter(View anchorView) {
            mContext = anchorView.getContext();
            // Only an Activity context is accepted; any other context fails at once with this
            // exception.
            if (!(mContext instanceof Activity)) {
                throw new IllegalArgumentException("请确保View所依附的Context为Activity类型");
            }

            P = new FloatingMenuViewParams(mContext, anchorView);
        }

        public Converter setDirection(Direction direction) {
            P.mDirection = direction;
            return this;
        }

        public Converter setMenuToggleDuration(long menuOpenDuration, long menuCloseDuration) {
            P.menuOpenDuration = menuOpenDuration;
            P.menuCloseDuration = menuCloseDuration;
            return this;
        }

        public Converter setMenuBackgroundResource(@ColorRes int menuBkgColor) {
            P.menuBkgColor = ContextCompat.getColor(mContext, menuBkgColor);
            return this;
        }

        public Converter setMenuBackgroundColor(@ColorInt int menuBkgColor) {
            P.menuBkgColor = menuBkgColor;
            return this;
        }

        public Converter addMenuItem(int icon, CharSequence title, View.OnClickListener onClickListener) {
            P.addMenuItem(icon, title, onClickListener);
            return this;
        }

        /**
         * Call this after all options and items are set, since apply reads P as it stands at this
         * point.
         */
        public FloatingMenuView convert() {
            P.apply();
            return P.getFloatingMenuView();
        }
    }

    public enum Direction {
        HORIZONTAL_LEFT
        , HORIZONTAL_RIGHT
        , VERTICAL_UP
        , VERTICAL_DOWN
    }

}
