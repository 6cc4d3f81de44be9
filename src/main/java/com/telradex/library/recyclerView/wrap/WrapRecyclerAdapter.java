package com.telradex.library.recyclerView.wrap;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter a {@link WrapRecyclerView} really shows: its header views, then the wrapped
 * adapter's items (or the empty-data view while there is none), then its footer views. Changes the
 * wrapped adapter reports are passed on with the positions moved by the header count.
 */
@SuppressWarnings("unchecked")
class WrapRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_EMPTY = Integer.MIN_VALUE;
    /** Header and footer view types count up from here, one per view, kept for the view's life. */
    private static final int TYPE_FIXED_VIEW_BASE = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter mAdapter;
    private final WrapRecyclerView mRecyclerView;
    private final Map<View, Integer> mFixedViewTypes = new IdentityHashMap<>();

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Leaving or entering the empty state swaps the empty view for items: rebind all.
            if (mRecyclerView.mEmptyView != null && mAdapter.getItemCount() == itemCount) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(positionStart + headerCount(), itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (mRecyclerView.mEmptyView != null && mAdapter.getItemCount() == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition + headerCount(), toPosition + headerCount());
        }
    };

    WrapRecyclerAdapter(RecyclerView.Adapter adapter, WrapRecyclerView recyclerView) {
        mAdapter = adapter;
        mRecyclerView = recyclerView;
        mAdapter.registerAdapterDataObserver(mObserver);
    }

    void release() {
        mAdapter.unregisterAdapterDataObserver(mObserver);
    }

    private int headerCount() {
        return mRecyclerView.mHeaderViews.size();
    }

    private boolean showsEmptyView() {
        return mRecyclerView.mEmptyView != null && mAdapter.getItemCount() == 0;
    }

    private int innerCount() {
        return showsEmptyView() ? 1 : mAdapter.getItemCount();
    }

    /** True for positions that show an item of the wrapped adapter. */
    boolean isInnerItem(int position) {
        int inner = position - headerCount();
        return !showsEmptyView() && inner >= 0 && inner < mAdapter.getItemCount();
    }

    private int fixedViewType(View view) {
        Integer type = mFixedViewTypes.get(view);
        if (type == null) {
            type = TYPE_FIXED_VIEW_BASE + mFixedViewTypes.size();
            mFixedViewTypes.put(view, type);
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return headerCount() + innerCount() + mRecyclerView.mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        List<View> headers = mRecyclerView.mHeaderViews;
        if (position < headers.size()) {
            return fixedViewType(headers.get(position));
        }
        int inner = position - headers.size();
        if (inner < innerCount()) {
            return showsEmptyView() ? TYPE_EMPTY : mAdapter.getItemViewType(inner);
        }
        return fixedViewType(mRecyclerView.mFooterViews.get(inner - innerCount()));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new FixedViewHolder(mRecyclerView.mEmptyView);
        }
        for (Map.Entry<View, Integer> entry : mFixedViewTypes.entrySet()) {
            if (entry.getValue() == viewType) {
                return new FixedViewHolder(entry.getKey());
            }
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isInnerItem(position)) {
            mAdapter.onBindViewHolder(holder, position - headerCount());
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            mAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /** Holder of a header, footer or the empty view: the same view instance every time. */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View view) {
            super(detach(view));
            // A fresh holder is made whenever the old one is dropped, so the view never has two.
            setIsRecyclable(false);
        }

        private static View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
    }
}
