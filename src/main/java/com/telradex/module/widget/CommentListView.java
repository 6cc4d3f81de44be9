/*
 * A ListView that logs its touch and scroll events and keeps the gestures it handles itself away
 * from its parent. Interception is left entirely to the ListView. Every event that reaches
 * onTouchEvent first asks the parent to stop intercepting, so an enclosing scrolling container
 * cannot take over the gesture midway.
 */
package com.telradex.module.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

public class CommentListView extends ListView{
    private static final String TAG = "CommentListView";
    private RecyclerView parent;

    public CommentListView(Context context) {
        this(context,null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "onInterceptTouchEventACTION_DOWN: ");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "onInterceptTouchEventACTION_MOVE: ");
                // Moves go through the ListView's own interception so rows still receive taps.
                break;
            case MotionEvent.ACTION_UP:
                Log.i(TAG, "onInterceptTouchEventACTION_UP: ");
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Needs a parent view, since getParent() is dereferenced here and on the next line.
        Log.i(TAG, "onTouchEvent: "+ev.getX()+"   "+ev.getY()+" "+getParent().getParent());
        // The request holds only for the current gesture; the parent clears it on the next down
        // event.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:

                Log.i(TAG, "ACTION_DOWN: ");
                break;
            case MotionEvent.ACTION_UP:
                Log.i(TAG, "ACTION_UP: ");
                break;
            case MotionEvent.ACTION_MOVE:

                Log.i(TAG, "ACTION_MOVE: ");
                break;
        }
        // Hands the event to the ListView for its own scrolling and row clicks.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        Log.i(TAG, "onScrollChanged: "+l+"   "+t+"    "+oldl+"   "+oldt);
    }

    /**
     * Keeps the refresh view's content view and requires a non-null parentView.
     */
    public void setParentView(FriendRefreshView parentView) {

        parent = parentView.getContentView();
    }
}
