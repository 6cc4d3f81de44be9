/*
 * Lays out a drawer child underneath a content child and lets the user slide the content
 * horizontally to reveal the drawer. Touch events flow from onInterceptTouchEvent, which claims
 * clearly horizontal moves, into onTouchEvent, which feeds a ViewDragHelper. The helper's callback
 * limits the content to one side and, on release, chooses open or closed by fling speed or by how
 * far the content was dragged. Settling then runs frame by frame through computeScroll. The side
 * comes from mDirection, and mDrawerWidth, taken from the first child's measured width during
 * layout, sets both the open offset and the halfway threshold.
 */
package com.telradex.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Function: Another Drawer
 */


public class HorizontalDrawerLayout extends FrameLayout {

    /**
     * With RIGHT the content may only move left of its resting position and opens at
     * -mDrawerWidth; with LEFT it may only move right and opens at +mDrawerWidth.
     */
    private Direction mDirection = Direction.RIGHT;          // 设置slider是从左边滑出，还是右边滑出
    private int mCurrentStatus = STATUS_CLOSED;             // 保存Drawer当前的状态(opened, closed, draging)
    private ViewDragHelper mDragHelper;
    private ViewDragHelper.Callback mCallback;
    /**
     * The content child, which is the second child when two exist, is the view that gets captured
     * and moved; the drawer child itself is never moved here.
     */
    private View mDragView;
    private boolean mIsDraggable = true;
    /**
     * Stays 0 with a single child, which makes the open offset zero; once set from the drawer's
     * measured width it is not measured again on later layouts.
     */
    private int mDrawerWidth = 0;                           // 侧边Drawer的宽度

    private static final int STATUS_OPENED = 1;
    private static final int STATUS_CLOSED = 2;
    private static final int STATUS_DRAG = 3;

    private float mDownX = 0;
    private float mDownY = 0;

    public interface OnDrawerClosedListener {
        void onClosed();
    }

    public enum Direction {
        LEFT, RIGHT;
    }

    public HorizontalDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HorizontalDrawerLayout(Context context) {
        this(context, null);
    }

    public HorizontalDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(){
        mCallback = new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == mDragView; //  只捕获mDragView
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Only one side is bounded: for LEFT the left edge cannot go below 0, and for
                // RIGHT it cannot go above 0, so dragging toward the closed side stops at the
                // resting position.
                switch (mDirection)  {
                    case LEFT:
                        if (left < 0)  return 0;
                        break;
                    case RIGHT:
                        if (left > 0) return 0;
                }
                return left;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                switch (mDirection) {
                    case LEFT:
                        // ViewDragHelper reports velocity in pixels per second; above 1500 the
                        // fling direction decides, and a rightward fling opens a LEFT drawer.
                        if (Math.abs(xvel) > 1500)  {
                            if (xvel < 0)
                                closeDrawer();
                            else
                                openDrawer();
                        } else {
                            // Below that speed, position decides: with mDrawerWidth 300 the
                            // threshold is 150, so a content left of 160 opens and 120 closes.
                            if (Math.abs(mDragView.getLeft()) > mDrawerWidth / 2)
                                openDrawer();
                            else
                                closeDrawer();
                        }
                        break;
                    case RIGHT:
                        if (Math.abs(xvel) > 1500)  {
                            // For RIGHT the signs flip, so a leftward fling with negative xvel
                            // opens.
                            if (xvel < 0)
                                openDrawer();
                            else
                                closeDrawer();
                        } else {
                            if (Math.abs(mDragView.getLeft()) > mDrawerWidth / 2)
                                openDrawer();
                            else
                                closeDrawer();
                        }
                        break;
                }
                // Redrawing makes computeScroll start advancing the settle chosen above.
                invalidate();
            }
        };

        // The helper is bound to this layout and to the callback above, so it only moves views
        // that tryCaptureView accepts.
        mDragHelper = ViewDragHelper.create(this, mCallback);
    }

    /**
     * 设置移动的方向
     * @param direction 移动方向
     */
    public void setDirection(Direction direction){
        mDirection = direction;
    }

    /**
     * 是否可拖动
     * @param draggable 是否可拖动
     */
    public void setDraggable(boolean draggable) {
        if (getChildCount() < 2)
            mIsDraggable = false;

        mIsDraggable = draggable;
    }

    /**
     * 关闭Drawer
     */
    public void closeDrawer(final OnDrawerClosedListener listener) {
        // Animates the content from the fully open offset back to 0 over 200 ms by laying it out
        // again on each frame, without ViewDragHelper; the start point is the open offset whatever
        // the current position, and mCurrentStatus is left unchanged.
        ValueAnimator closeAnim = ValueAnimator.ofFloat(
                mDirection == Direction.RIGHT ? -mDrawerWidth : mDrawerWidth, 0)
                .setDuration(200);
        closeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = (float) animation.getAnimatedValue();

                int left = (int) curValue;
                int top = mDragView.getTop();
                // The right edge keeps the content's measured width, so only its horizontal
                // position changes while top and bottom stay put.
                int right = (int)(curValue + mDragView.getMeasuredWidth());
                int bottom = mDragView.getBottom();

                mDragView.layout(left, top, right, bottom);
           }
        });
        closeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A null listener is allowed; the callback runs once the animation has ended.
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
        closeAnim.start();
    }

    /**
     * 打开Drawer
     */
    private void openDrawer(){
        // settleCapturedViewAt needs a captured view, which holds because both private settle
        // methods are called from onViewReleased; the motion itself advances in computeScroll.
        mDragHelper.settleCapturedViewAt(
                mDirection == Direction.RIGHT ? -mDrawerWidth : mDrawerWidth,
        0);
        mCurrentStatus = STATUS_OPENED;
    }

    /**
     * 关闭Drawer
     */
    private void closeDrawer() {
        mDragHelper.settleCapturedViewAt(0, 0);
        mCurrentStatus = STATUS_CLOSED;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 第一个View为侧滑Drawer，第二个View为主体
        if (getChildCount() == 1) {
            mDragView = getChildAt(0);
            mDrawerWidth = 0;   // 无drawer时，不可滑动
        }
        else if (getChildCount() == 2) {
            mDragView = getChildAt(1);
            mDragView.setClickable(true);   // 激发事件

            if (mDrawerWidth == 0)
                mDrawerWidth = getChildAt(0).getMeasuredWidth();
        }
        else if (getChildCount() > 2) {
            throw new RuntimeException("HorizontalDrawerLayout只能存在两个子View(第一个为Drawer, 第二个为主体)");
        }

        // FrameLayout positions both children only after mDragView and mDrawerWidth have been
        // chosen.
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When dragging is off, touches go to the children as normal.
        if (!mIsDraggable)
            return super.onInterceptTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                // The DOWN is fed to the helper so it records the starting point and can capture
                // mDragView once later events reach onTouchEvent.
                mDragHelper.processTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the distance unaffected by the content moving under
                // the finger.
                float dx = mDownX - event.getRawX();
                // The threshold is half the system touch slop: with a slop of 16 px, a move with
                // dx 10 and dy 4 is intercepted, while dx 10 and dy 12 is not.
                float dy = mDownY - event.getRawY();

                // 判断为水平拖动时，拦截子view的事件
                if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop() / 2 && Math.abs(dx) > Math.abs(dy)) {
                    mCurrentStatus = STATUS_DRAG;
                    // Once intercepted, the parent is asked not to take the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsDraggable)
            return super.onTouchEvent(ev);

        // Every event of the intercepted stream goes to the helper, which drags mDragView and
        // calls onViewReleased on UP.
        mDragHelper.processTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {   // 告知ViewDragHelper做连续的拖动操作
            // Invalidation continues until the settle reaches its target, each pass moving the
            // view one step.
            invalidate();
        }
    }
}
