package com.telradex.library.recyclerView.refreshLoad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies and drives a pull-down refresh header: the same steps as {@link LoadViewCreator}, at the
 * top of a list.
 */
public interface RefreshViewCreator {

    View getRefreshView(Context context, ViewGroup parent);

    void onPulling(int currentDragHeight, int refreshViewHeight);

    void onRefreshing();

    void onComplete(CharSequence result);
}
