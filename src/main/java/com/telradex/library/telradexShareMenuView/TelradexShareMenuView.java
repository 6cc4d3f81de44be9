/*
 * Draws an animated share menu that grows out of a snapshot of an anchor view. A white circle
 * expands around the anchor, stretches into a rounded bar upward or downward, and three icons
 * slide out along it. openMenu and closeMenu run three sequential animators that set three
 * progress fractions, and onLayout and onDraw read those fractions on each frame to place the
 * items and paint the background. setupMenuParams must run before the menu opens, since it
 * captures the anchor bitmap, fixes the centre, radius and heights, and adds the three items. Item
 * clicks report a fixed channel string, and toggle events report the end of each animation set.
 */
package com.telradex.library.telradexShareMenuView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.telradex.library.R;

public class TelradexShareMenuView extends ViewGroup {

    /**
     * The helper is not stored; creating it is enough to show the menu.
     */
    public static void attach(View view, float menuScale, boolean isOpenUp, OnItemClickListener onItemClickListener) {
        new ShareMenuToggleHelper(view, menuScale, isOpenUp, onItemClickListener);
    }

    // 底层圆圈的缩放倍数
    private float mBaseCirclePercent = 0;
    // 背景展开的程度
    private float mBkgSpreadPercent = 0;
    // 下方item展开的程度
    private float mItemSpreadPercent = 0;

    /**
     * Radius of the full base circle in pixels, set in setupMenuParams; item size, menu height and
     * link height are all derived from it.
     */
    private int mBaseRadius;

    private Paint mPaint;
    // 边框画笔
    private Paint mBorderPaint;

    // 渐变的颜色
    private LinearGradient mColorShader;

    // openMenu动画集
    private AnimatorSet mOpenAnimatorSet;
    // closeMenu动画集
    private AnimatorSet mCloseAnimatorSet;
    private OnMenuToggleListener mMenuToggleListener;

    /**
     * Top-left screen position of the anchor, where its snapshot bitmap is drawn.
     */
    private Point mStartPoint;
    /**
     * Centre of the anchor and origin of the circle, the bar and the items.
     */
    private Point mCenterPoint;

    private Bitmap mAnchorBitmap;

    /**
     * Set true as soon as opening starts and false only after the close animation has ended.
     */
    private boolean isOpened = false;

    // 向上,向下
    private boolean mIsOpenUp = false;
    // 菜单展开后的高度
    private int mMenuHeight = 0;
    // item衔接的高度
    private int mStickyPathHeight = 0;

    /**
     * Multiplier on the base radius; it only takes effect if set before setupMenuParams.
     */
    private  float mScale=1;

    private View mAnchorView;
    private OnItemClickListener mOnItemClickListener;

    public TelradexShareMenuView(Context context) {
        this(context,null);
    }

    public TelradexShareMenuView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TelradexShareMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // 边框绘制颜色
        mBorderPaint.setColor(Color.parseColor("#dddddd"));
        mBorderPaint.setStrokeWidth(4);

        mPaint.setColor(Color.WHITE);

        mStartPoint = new Point();
        mCenterPoint = new Point();

        // ViewGroups skip onDraw by default; without this the background and snapshot would not be
        // painted.
        setWillNotDraw(false);
    }

    public void menuToggleDirection(boolean isOpenUp) {
        mIsOpenUp = isOpenUp;
    }

    public void setMenuScale(float scale) {
        mScale=scale;
    }
    /**
     * Calls made while opening are ignored. The animator set is built once and reused: the circle
     * grows over 200 ms, then the bar stretches over 300 ms, then the items spread over 300 ms
     * with an overshoot, 800 ms in all.
     */
    public void openMenu() {
        if (mOpenAnimatorSet != null && mOpenAnimatorSet.isRunning()) {
            return;
        }
        if (mOpenAnimatorSet == null) {
            ValueAnimator scaleBkgAnim = ValueAnimator.ofFloat(0, 1)
                    .setDuration(200);
            scaleBkgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The circle affects only drawing, so this step invalidates without a new
                    // layout.
                    mBaseCirclePercent = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });


            ValueAnimator menuSpreadAnim = ValueAnimator.ofFloat(0, 1)
                    .setDuration(300);
            menuSpreadAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mBkgSpreadPercent = (float) animation.getAnimatedValue();
                    // Item positions depend on the spread fraction, so layout is redone on each
                    // frame, not just the drawing.
                    requestLayout();
                    invalidate();
                }
            });

            ValueAnimator itemSpreadAnim = ValueAnimator.ofFloat(0, 1)
                    .setDuration(300);
            itemSpreadAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mItemSpreadPercent = (float) animation.getAnimatedValue();
                    requestLayout();
                    invalidate();
                }
            });
            itemSpreadAnim.setInterpolator(new OvershootInterpolator());

            mOpenAnimatorSet = new AnimatorSet();
            mOpenAnimatorSet.playSequentially(scaleBkgAnim, menuSpreadAnim, itemSpreadAnim);
            mOpenAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mMenuToggleListener != null) {
                        mMenuToggleListener.onMenuOpened();
                    }
                }
            });
        }
        // Marked opened before the animation runs, so a tap or back key during opening already
        // sees the menu as open.
        isOpened = true;
        mOpenAnimatorSet.start();
    }

    /**
     * Ignored while either animation is running, so a close requested mid-open is dropped, not
     * queued. Closing reverses the open steps: items retract with an anticipate curve, then the
     * bar shrinks, then the circle shrinks, also 800 ms in all.
     */
    public void closeMenu() {
        if (mOpenAnimatorSet != null && mOpenAnimatorSet.isRunning()) {
            return;
        }
        if (mCloseAnimatorSet != null && mCloseAnimatorSet.isRunning()) {
            return;
        }
        if (mCloseAnimatorSet == null) {
            ValueAnimator itemSpreadAnim = ValueAnimator.ofFloat(1, 0).setDuration(300);
            itemSpreadAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mItemSpreadPercent = (float) animation.getAnimatedValue();
                    requestLayout();
                    invalidate();
                }
            });
            itemSpreadAnim.setInterpolator(new AnticipateInterpolator());

            ValueAnimator menuCollapseAnim = ValueAnimator.ofFloat(1, 0).setDuration(300);
            menuCollapseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mBkgSpreadPercent = (float) animation.getAnimatedValue();
                    requestLayout();
                    invalidate();
                }
            });

            ValueAnimator bkgCollapseAnim = ValueAnimator.ofFloat(1, 0).setDuration(200);
            bkgCollapseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mBaseCirclePercent = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });

            mCloseAnimatorSet = new AnimatorSet();
            mCloseAnimatorSet.playSequentially(itemSpreadAnim, menuCollapseAnim, bkgCollapseAnim);
            mCloseAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mMenuToggleListener != null) {
                        // The listener runs before the flag is cleared, so isOpened still reads
                        // true inside onMenuClosed.
                        mMenuToggleListener.onMenuClosed();
                    }
                    isOpened = false;


                }
            });
        }
        mCloseAnimatorSet.start();
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    void setOnShareMenuListener(OnMenuToggleListener onShareMenuListener) {
        this.mMenuToggleListener = onShareMenuListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Each item is a square with side 2 × 0.85 × base radius, centred on the anchor and
        // shifted along the bar by the spread fraction. Example: radius 60 gives half-side 51 and
        // a 102 px square; with the bar fully out and menu height 120, an upward menu puts the
        // item top at centre.y − 171.
        int itemLeftRight = (int) (mBaseRadius * 0.85);
        int left, top, bottom;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            left = mCenterPoint.x - itemLeftRight;
            top = (int) (mIsOpenUp ? mCenterPoint.y - itemLeftRight - mBkgSpreadPercent * mMenuHeight : mCenterPoint.y - itemLeftRight + mBkgSpreadPercent * mMenuHeight);
            // Item 0 moves left and item 1 right by up to 2.5 half-sides (127.5 px for half-side
            // 51) as the item fraction reaches 1; item 2 stays on the centre line. The overshoot
            // curve briefly pushes the fraction past 1.
            switch (i) {
                case 0:
                    left -= itemLeftRight * 2.5 * mItemSpreadPercent;
                    break;

                case 1:
                    left += itemLeftRight * 2.5 * mItemSpreadPercent;
                    break;

            }

            bottom = top + 2 * itemLeftRight;
            child.layout(
                    left, top,
                    left + 2 * itemLeftRight, bottom
            );
            // Items fade in with the bar, so they are invisible while only the circle is growing.
            child.setAlpha(mBkgSpreadPercent);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order matters: the white background first, then the gradient links, then the anchor
        // snapshot and its border ring on top.
        try {
            drawBaseCircle(canvas);
            drawSpreadRect(canvas);
            drawLeftStickyPath(canvas);
            drawRightStickyPath(canvas);
            canvas.drawBitmap(mAnchorBitmap, mStartPoint.x, mStartPoint.y, mPaint);
            canvas.drawCircle(
                    mCenterPoint.x,
                    mCenterPoint.y,
                    mBaseRadius * 0.7f,
                    mBorderPaint
            );
        }catch (Exception e){}


    }

    /**
     * The anchor's on-screen location is used directly as drawing coordinates in this view, and
     * the centre subtracts this view's own padding from the anchor size. Example: a 100 × 80
     * anchor at scale 1 gives radius max(100, 80) × 0.6 = 60, menu height 120 and link half-height
     * 12.
     */
    void setupMenuParams(View anchorView) {
        mAnchorView = anchorView;
        mAnchorBitmap = getBitmapFromView(mAnchorView);
        int[] location = new int[2];
        mAnchorView.getLocationOnScreen(location);
        int width = mAnchorView.getWidth() - getPaddingLeft() - getPaddingRight();
        int height = mAnchorView.getHeight() - getPaddingTop() - getPaddingBottom();
        mStartPoint.x = location[0];
        mStartPoint.y = location[1];
        mCenterPoint.x = location[0] + getPaddingLeft() + width / 2;
        mCenterPoint.y = location[1] + getPaddingTop() + height / 2;
        mBaseRadius = (int) (Math.max(mAnchorView.getWidth(), mAnchorView.getHeight()) * 0.6*mScale);

        mMenuHeight = 2 * mBaseRadius;
        mStickyPathHeight = mBaseRadius / 5;

        // Each call adds three more children, so this is meant to run once per view.
        addItems();
    }

    /**
     * Child indices are fixed: onLayout and the link drawing rely on index 0 being the left item
     * and index 1 the right one. Clicks pass a fixed channel string and need a listener set before
     * the user taps.
     */
    private void addItems() {
        ImageView groupImage = new ImageView(getContext());
        groupImage.setImageResource(R.drawable.share_menu_group);
        addView(groupImage, 0);

        groupImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v,"群组");
            }
        });

        ImageView circleImage = new ImageView(getContext());
        circleImage.setImageResource(R.drawable.share_menu_quan);
        addView(circleImage, 1);

        circleImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v,"秘圈");
            }
        });

        ImageView friendImage = new ImageView(getContext());
        friendImage.setImageResource(R.drawable.share_menu_friend);
        addView(friendImage, 2);

        friendImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v,"好友");
            }
        });
    }

    private void drawBaseCircle(Canvas canvas) {
        mPaint.setColor(Color.WHITE);
        mPaint.setShader(null);
        // 缩放过程中的背景
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mBaseRadius * mBaseCirclePercent, mPaint);

    }

    private void drawSpreadRect(Canvas canvas) {
        // The bar is drawn only once the circle fraction is exactly 1. That holds from the end of
        // the first open step until the last close step starts.
        if (mBaseCirclePercent != 1) return;
        mPaint.setColor(Color.WHITE);
        mPaint.setShader(null);
        // 圆头矩形背景
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mBaseRadius, mPaint);

        Rect spreadRect = new Rect();
        spreadRect.left = mCenterPoint.x - mBaseRadius;
        spreadRect.right = mCenterPoint.x + mBaseRadius;
        // The bar runs from the centre to the centre plus or minus menu height × spread fraction,
        // and a circle at its far end rounds it off.
        if (mIsOpenUp) {
            spreadRect.bottom = mCenterPoint.y;
            spreadRect.top = (int) (mCenterPoint.y - mMenuHeight * mBkgSpreadPercent);
        } else {
            spreadRect.top = mCenterPoint.y;
            spreadRect.bottom = (int) (mCenterPoint.y + mMenuHeight * mBkgSpreadPercent);
        }
        canvas.drawRect(spreadRect, mPaint);
        canvas.drawCircle(mCenterPoint.x, mIsOpenUp ? spreadRect.top : spreadRect.bottom, mBaseRadius, mPaint);
    }

    private void drawLeftStickyPath(Canvas canvas) {
        View leftItem = getChildAt(0);
        int left = leftItem.getLeft() + leftItem.getWidth() / 2;
        // The link is a horizontal strip, twice the link height tall, at the fully spread bar end.
        // It runs from the left item's centre to the bar's centre line. It uses the full menu
        // height, not the spread fraction, so it sits where the items end up. While item 0 is
        // still centred its width is zero, and it widens as the item moves left.
        int top = mIsOpenUp ? mCenterPoint.y - mStickyPathHeight - mMenuHeight : mCenterPoint.y - mStickyPathHeight + mMenuHeight;
        int right = mCenterPoint.x;
        int bottom = mIsOpenUp ? mCenterPoint.y + mStickyPathHeight - mMenuHeight : mCenterPoint.y + mStickyPathHeight + mMenuHeight;

        Rect stickyRect = new Rect(left, top, right, bottom);

        Point center = new Point(
                stickyRect.left + stickyRect.width() / 2,
                stickyRect.top + stickyRect.height() / 2
        );
        // 颜色渐变过程
        mColorShader = new LinearGradient(
                center.x - mStickyPathHeight, center.y,
                center.x + mStickyPathHeight, center.y,
                new int[]{Color.parseColor("#fc94ba"), Color.parseColor("#f7d546")},
                null,
                Shader.TileMode.CLAMP
        );
        // The shader stays set on mPaint, which is why the white drawing methods reset it to null
        // first.
        mPaint.setShader(mColorShader);
        canvas.drawRect(stickyRect, mPaint);
    }

    // 渐变的衔接矩形
    private void drawRightStickyPath(Canvas canvas) {
        View rightItem = getChildAt(1);
        int left = mCenterPoint.x;
        int top = mIsOpenUp ? mCenterPoint.y - mStickyPathHeight - mMenuHeight : mCenterPoint.y - mStickyPathHeight + mMenuHeight;
        // Mirror of the left link, from the centre line to item 1's centre, with its own
        // two-colour gradient.
        int right = rightItem.getLeft() + rightItem.getWidth() / 2;
        int bottom = mIsOpenUp ? mCenterPoint.y + mStickyPathHeight - mMenuHeight : mCenterPoint.y + mStickyPathHeight + mMenuHeight;

        Rect stickyRect = new Rect(left, top, right, bottom);
        Point center = new Point(
                stickyRect.left + stickyRect.width() / 2,
                stickyRect.top + stickyRect.height() / 2
        );
        mColorShader = new LinearGradient(
                center.x - mStickyPathHeight, center.y,
                center.x + mStickyPathHeight, center.y,
                new int[]{Color.parseColor("#f7d546"), Color.parseColor("#97dfea")},
                null,
                Shader.TileMode.CLAMP
        );
        mPaint.setShader(mColorShader);
        canvas.drawRect(stickyRect, mPaint);
    }

    /**
     * The anchor's drawing cache serves as the snapshot, read once when the menu is set up.
     */
    private Bitmap getBitmapFromView(View view) {
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    // 监听菜单是否打开或关闭
    public interface OnMenuToggleListener {
        /**
         * Called when the whole open animation set ends.
         */
        void onMenuOpened();

        /**
         * Called when the close animation set ends, before isOpened is cleared.
         */
        void onMenuClosed();
    }

    public interface OnItemClickListener {
        /**
         * channel is one of the three fixed strings set in addItems.
         */
        void onItemClick(View v, String channel);
    }
}
