package com.telradex.library.recyclerView.refreshLoad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies and drives the "load more" view that a {@link LoadRefreshRecyclerView} shows below its
 * items when the user pulls up at the end of the list.
 */
public interface LoadViewCreator {

    View getLoadView(Context context, ViewGroup parent);

    /** While pulling: how far the view is pulled out, and its full height. */
    void onPulling(View view, int currentDragHeight, int loadViewHeight);

    /** Pulled far enough and released: the next page should be fetched now. */
    void onLoading(View view);

    /** The fetch is over; result is the text to show, may be empty. */
    void onComplete(View view, CharSequence result);
}
