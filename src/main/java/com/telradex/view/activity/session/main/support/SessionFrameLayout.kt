/*
 * Holds the session screen's content and, before any child gets a touch, asks the hosting
 * SessionActivity's panel manager to close its open panels.
 */
package com.telradex.view.activity.session.main.support

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.telradex.view.activity.session.main.SessionActivity

class SessionFrameLayout : FrameLayout {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // The cast gives null when the context is not the SessionActivity itself, such as a
        // wrapping context, and then every touch passes straight to the children.
        val context = context as? SessionActivity

        // A touch that closes an open panel is consumed here
        context?.run {
            if (panelManager.closeAllPanel()) return true
        }
        return super.onInterceptTouchEvent(ev)
    }
}
