/*
 * Tells a list adapter how many view types it has, which TViewHolder class serves each position,
 * and whether a view type is enabled.
 */
package com.telradex.im.nim.common.adapter;

public interface TAdapterDelegate {

    /**
     * 对于不同的position,不同的view type
     */
    public int getViewTypeCount();

    /**
     * 对应position的View
     *
     * @return viewType
     */
    public Class<? extends TViewHolder> viewHolderAtPosition(int position);

    /**
     * 该类型的view是否可用
     */
    public boolean enabled(int viewType);
}
