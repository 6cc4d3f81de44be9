package com.telradex.library.recyclerView.refreshLoad;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telradex.library.recyclerView.wrap.WrapRecyclerView;

/**
 * {@link WrapRecyclerView} with a "load more" footer: pulling up at the end of the list pulls the
 * footer out, releasing it once it is fully out starts loading ({@link LoadViewCreator#onLoading}),
 * and {@link #onLoadComplete} closes it again.
 */
public class LoadRefreshRecyclerView extends WrapRecyclerView {

    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_PULLING = 1;
    private static final int STATUS_RELEASE_TO_LOAD = 2;
    private static final int STATUS_LOADING = 3;

    /** Finger travel is halved so the footer follows the finger with some resistance. */
    private static final float DRAG_RATE = 0.5f;

    private LoadViewCreator mLoadCreator;
    private View mLoadView;
    private FrameLayout mLoadContainer;
    private int mLoadViewHeight;
    private int mStatus = STATUS_NORMAL;
    private float mPullStartY = -1;

    public LoadRefreshRecyclerView(Context context) {
        super(context);
    }

    public LoadRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadRefreshRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addLoadViewCreator(LoadViewCreator creator) {
        mLoadCreator = creator;
        mLoadView = creator.getLoadView(getContext(), this);
        ViewGroup.LayoutParams params = mLoadView.getLayoutParams();
        if (params != null && params.height > 0) {
            mLoadViewHeight = params.height;
        } else {
            mLoadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mLoadViewHeight = mLoadView.getMeasuredHeight();
        }
        mLoadContainer = new FrameLayout(getContext());
        // 1 px at rest, never 0: a footer of no height is never "visible", so the list's scroll range counts one row
        // more than it shows and canScrollVertically(1) stays true at the end; the pull would never start.
        mLoadContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mLoadContainer.addView(mLoadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadViewHeight));
        addFooterView(mLoadContainer);
    }

    /**
     * Ends a load: the creator shows result, and after delay milliseconds the footer closes.
     */
    public void onLoadComplete(CharSequence result, long delay) {
        if (mLoadCreator == null) {
            mStatus = STATUS_NORMAL;
            return;
        }
        mLoadCreator.onComplete(mLoadView, result);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoadHeight(0);
                mStatus = STATUS_NORMAL;
            }
        }, delay);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLoadCreator == null || mStatus == STATUS_LOADING) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (canScrollVertically(1) && mStatus == STATUS_NORMAL) {
                    mPullStartY = -1;
                    break;
                }
                if (mPullStartY < 0) {
                    mPullStartY = e.getY();
                }
                int dragHeight = (int) ((mPullStartY - e.getY()) * DRAG_RATE);
                if (dragHeight <= 0) {
                    if (mStatus != STATUS_NORMAL) {
                        setLoadHeight(0);
                        mStatus = STATUS_NORMAL;
                    }
                    break;
                }
                setLoadHeight(dragHeight);
                mStatus = dragHeight >= mLoadViewHeight ? STATUS_RELEASE_TO_LOAD : STATUS_PULLING;
                mLoadCreator.onPulling(mLoadView, dragHeight, mLoadViewHeight);
                scrollToPosition(getAdapter() == null ? 0 : getAdapter().getItemCount() - 1);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPullStartY = -1;
                if (mStatus == STATUS_RELEASE_TO_LOAD) {
                    mStatus = STATUS_LOADING;
                    setLoadHeight(mLoadViewHeight);
                    mLoadCreator.onLoading(mLoadView);
                    return true;
                } else if (mStatus == STATUS_PULLING) {
                    mStatus = STATUS_NORMAL;
                    setLoadHeight(0);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private void setLoadHeight(int height) {
        if (mLoadContainer == null) {
            return;
        }
        ViewGroup.LayoutParams params = mLoadContainer.getLayoutParams();
        params.height = Math.max(1, height);
        mLoadContainer.setLayoutParams(params);
    }
}
