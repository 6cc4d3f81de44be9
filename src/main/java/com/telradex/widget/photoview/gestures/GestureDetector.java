/*
 * Consumes touch events and reports recognized gestures to a registered listener.
 */
package com.telradex.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);
}
