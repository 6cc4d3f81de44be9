/*
 * Wraps a dialog's content view and gives id-based access to its children. setText and
 * setOnClickListener first check a SparseArray of weak references keyed by view id. If the id is
 * not cached, they look the view up through viewById, which searches only under the content view
 * passed to the constructor, and store it. Later calls for the same id reuse the stored reference
 * instead of searching again.
 */
package com.telradex.view.widget.dialog.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

class DialogViewHelper {
    private View mContentView;
    /**
     * Keyed by view id; weak references let a cached view be collected without this map keeping it
     * alive.
     */
    private SparseArray<WeakReference<View>> mViews;

    public DialogViewHelper(View contentView) {
        mContentView = contentView;
        mViews = new SparseArray<>();
    }

    public View getContentView() {
        return mContentView;
    }

    public void setText(int viewId,CharSequence text){
        TextView textView = null;
        WeakReference<View> textReference = mViews.get(viewId);
        // The first call for an id searches the content view and caches the result; every later
        // call for that id reads the cache.
        if (textReference == null){
            textView = viewById(viewId);
            textReference = new WeakReference<View>(textView);
            mViews.put(viewId,textReference);
        }else {
            // The cast assumes the id names a TextView; any other view type throws
            // ClassCastException here.
            textView = (TextView) textReference.get();
        }
        textView.setText(text);
    }

    public void setOnClickListener(int viewId,View.OnClickListener listener){
        View view = null;
        WeakReference<View> viewWeakReference = mViews.get(viewId);
        if (viewWeakReference == null){
            view = viewById(viewId);
            viewWeakReference = new WeakReference<View>(view);
            mViews.put(viewId,viewWeakReference);
        }else {
            view = viewWeakReference.get();
        }
        view.setOnClickListener(listener);
    }

    /**
     * T is inferred from the caller's assignment, so a mismatched type fails with
     * ClassCastException there, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T viewById(int viewId) {
        return (T) mContentView.findViewById(viewId);
    }
}
