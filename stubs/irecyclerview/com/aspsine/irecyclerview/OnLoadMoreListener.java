// Stands in for IRecyclerView's com.aspsine.irecyclerview.OnLoadMoreListener (no registry serves
// the library).
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
