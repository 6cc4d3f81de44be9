// Stands in for TwinklingRefreshLayout's com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout (no
// registry serves the library): a FrameLayout around one scrolling child. Pulling the child down
// past its top shows the header and, released far enough, asks for a refresh; pulling it up past
// its end shows the bottom view and asks for more, which stays shown until finishLoadmore().
package com.lcodecore.tkrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private static final int NONE = 0, DOWN = 1, UP = 2;

    private IHeaderView header;
    private IBottomView bottom;
    private RefreshListenerAdapter listener;
    private float headerHeight = dp(80), bottomHeight = dp(60);
    private final int touchSlop;
    private float downY;
    private int mode = NONE;
    private boolean loading;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(IHeaderView view) {
        if (header != null) removeView(header.getView());
        header = view;
        addView(view.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
    }

    public void setBottomView(IBottomView view) {
        if (bottom != null) removeView(bottom.getView());
        bottom = view;
        addView(view.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
    }

    /** In dp. */
    public void setHeaderHeight(float height) {
        headerHeight = dp(height);
    }

    /** In dp. */
    public void setBottomHeight(float height) {
        bottomHeight = dp(height);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void finishLoadmore() {
        if (!loading) return;
        loading = false;
        bottom.onFinish();
        animateTo(UP, bottomHeight, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            mode = NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && header != null && !content.canScrollVertically(-1)) mode = DOWN;
            else if (dy < -touchSlop && bottom != null && !loading && !content.canScrollVertically(1)) mode = UP;
        }
        return mode != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE) onInterceptTouchEvent(ev);
                // The pull moves the content half as far as the finger, up to twice the view's height.
                if (mode == DOWN) moveTo(DOWN, Math.max(0, Math.min(dy / 2, 2 * headerHeight)), false);
                else if (mode == UP) moveTo(UP, Math.max(0, Math.min(-dy / 2, 2 * bottomHeight)), false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                mode = NONE;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release() {
        if (mode == DOWN) {
            float shown = header.getView().getLayoutParams().height;
            if (shown >= headerHeight) {
                header.startAnim(2 * headerHeight, headerHeight);
                if (listener != null) listener.onRefresh(this);
            }
            // The header does not stay open: the refresh shows its progress in the content.
            animateTo(DOWN, shown, 0);
        } else if (mode == UP) {
            float shown = bottom.getView().getLayoutParams().height;
            if (shown >= bottomHeight && !loading) {
                loading = true;
                bottom.startAnim(2 * bottomHeight, bottomHeight);
                animateTo(UP, shown, bottomHeight);
                if (listener != null) listener.onLoadMore(this);
            } else {
                animateTo(UP, shown, 0);
            }
        }
    }

    private void animateTo(final int which, float from, final float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                moveTo(which, value, true);
                if (value == to && to == 0) {
                    if (which == DOWN) header.reset();
                    else bottom.reset();
                }
            }
        });
        animator.start();
    }

    /** Shows the header (DOWN) or bottom view (UP) at the given height and moves the content with it. */
    private void moveTo(int which, float height, boolean releasing) {
        View view = which == DOWN ? header.getView() : bottom.getView();
        view.getLayoutParams().height = (int) height;
        view.requestLayout();
        View content = content();
        if (content != null) content.setTranslationY(which == DOWN ? height : -height);
        if (which == DOWN) {
            float fraction = height / headerHeight;
            if (releasing) {
                header.onPullReleasing(fraction, 2 * headerHeight, headerHeight);
                if (listener != null) listener.onPullDownReleasing(this, fraction);
            } else {
                header.onPullingDown(fraction, 2 * headerHeight, headerHeight);
                if (listener != null) listener.onPullingDown(this, fraction);
            }
        } else {
            float fraction = height / bottomHeight;
            if (releasing) bottom.onPullReleasing(fraction, 2 * bottomHeight, bottomHeight);
            else bottom.onPullingUp(fraction, 2 * bottomHeight, bottomHeight);
        }
    }

    /** The scrolling child: the one that is neither the header nor the bottom view. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (bottom == null || child != bottom.getView())) return child;
        }
        return null;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
