package com.telradex.library.recyclerView.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over a list that the caller owns and keeps changing: each item names its own layout
 * through {@link #getLayoutRes} (the layout id is the view type) and is bound in {@link #convert}.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<? extends T> mDatas;
    /** The RecyclerView this adapter is attached to, null before that. */
    protected RecyclerView mRecyclerView;

    public CommonRecyclerAdapter(Context context, List<? extends T> datas) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
    }

    /** The layout of the item at this position. */
    public abstract int getLayoutRes(T data, int position);

    public abstract void convert(CommonViewHolder holder, T data, int position);

    @Override
    public int getItemViewType(int position) {
        return getLayoutRes(mDatas.get(position), position);
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonViewHolder(mInflater.inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }
}
