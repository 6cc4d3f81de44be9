// Stands in for base-adapter's com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper (no
// registry serves it): an adapter that shows header views, then the wrapped adapter's items, then
// footer views.
package com.zhy.adapter.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View types at or above this one are a header or footer, by index into the views. */
    private static final int BASE = 100000;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        inner = adapter;
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    public void addFootView(View view) {
        footers.add(view);
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int inside = position - headers.size();
        if (inside < 0) return BASE + position;
        if (inside >= inner.getItemCount()) return BASE + headers.size() + inside - inner.getItemCount();
        return inner.getItemViewType(inside);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < BASE) return inner.onCreateViewHolder(parent, viewType);
        int i = viewType - BASE;
        View view = i < headers.size() ? headers.get(i) : footers.get(i - headers.size());
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int inside = position - headers.size();
        if (inside >= 0 && inside < inner.getItemCount()) inner.onBindViewHolder(holder, inside);
    }
}
