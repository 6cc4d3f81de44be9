/*
 * Contract for a touch handler that consumes motion events and reports recognised gestures to a
 * registered listener.
 */
package com.telradex.module.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
