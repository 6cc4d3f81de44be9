package com.telradex.library.swipecard;

import android.support.v7.widget.RecyclerView;

/**
 * Events of a swiped card stack; direction is ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT.
 */
public interface OnSwipeListener<T> {

    /** While the top card is dragged: ratio runs from 0 (in place) to 1 (far enough to go). */
    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    /** The top card left the stack; t is its item, already removed from the list. */
    void onSwiped(RecyclerView.ViewHolder viewHolder, T t, int direction);

    /** The last card left the stack. */
    void onSwipedClear();
}
