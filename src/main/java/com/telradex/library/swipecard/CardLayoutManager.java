package com.telradex.library.swipecard;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the first items of the adapter as a stack of cards, item 0 on top; touching the top card
 * hands it to the ItemTouchHelper to be swiped away.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {

    private final RecyclerView mRecyclerView;
    private final ItemTouchHelper mItemTouchHelper;

    public CardLayoutManager(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
        this.mRecyclerView = recyclerView;
        this.mItemTouchHelper = itemTouchHelper;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int showCount = Math.min(getItemCount(), CardConfig.MAX_SHOW_COUNT);
        float transYGap = CardConfig.TRANS_Y_GAP_DP * mRecyclerView.getResources().getDisplayMetrics().density;
        // Lowest card first, so the top card (item 0) is drawn last, over the others.
        for (int position = showCount - 1; position >= 0; position--) {
            final View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            view.setScaleX(1 - CardConfig.SCALE_GAP * position);
            view.setScaleY(1 - CardConfig.SCALE_GAP * position);
            view.setTranslationY(transYGap * position);
            if (position == 0) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            mItemTouchHelper.startSwipe(mRecyclerView.getChildViewHolder(v));
                        }
                        return false;
                    }
                });
            } else {
                view.setOnTouchListener(null);
            }
        }
    }
}
