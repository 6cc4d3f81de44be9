package com.telradex.library.recyclerView.wrap;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that can show header views above and footer views below the adapter's items, and
 * an empty-data view in place of the items while the adapter has none. The adapter that is set is
 * wrapped, so {@link #getAdapter()} returns the wrapper.
 */
public class WrapRecyclerView extends RecyclerView {

    final List<View> mHeaderViews = new ArrayList<>();
    final List<View> mFooterViews = new ArrayList<>();
    View mEmptyView;
    private boolean mGridAdjustSpanSize = true;
    private WrapRecyclerAdapter mWrapAdapter;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            mWrapAdapter.release();
        }
        mWrapAdapter = adapter == null ? null : new WrapRecyclerAdapter(adapter, this);
        super.setAdapter(mWrapAdapter);
        adjustSpanSize();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        adjustSpanSize();
    }

    public void addHeaderView(View view) {
        if (!mHeaderViews.contains(view)) {
            mHeaderViews.add(view);
            notifyWrapChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (mHeaderViews.remove(view)) {
            notifyWrapChanged();
        }
    }

    public void addFooterView(View view) {
        if (!mFooterViews.contains(view)) {
            mFooterViews.add(view);
            notifyWrapChanged();
        }
    }

    /**
     * Shown instead of the items whenever the adapter has no item.
     */
    public void addEmptyDataView(View view) {
        mEmptyView = view;
        notifyWrapChanged();
    }

    /**
     * With a GridLayoutManager, whether headers, footers and the empty view take a whole row
     * (true, the default) or one cell like an item (false).
     */
    public void isGridAdjustSpanSize(boolean adjust) {
        mGridAdjustSpanSize = adjust;
        adjustSpanSize();
    }

    private void notifyWrapChanged() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    private void adjustSpanSize() {
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager) || mWrapAdapter == null) {
            return;
        }
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        if (!mGridAdjustSpanSize) {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
            return;
        }
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mWrapAdapter != null && !mWrapAdapter.isInnerItem(position)
                        ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }
}
