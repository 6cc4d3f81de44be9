/*
 * Runnable that shows a fixed tip message on whichever activity is on top of the task stack.
 */
package com.telradex.view.activity.session.main

import android.app.Activity
import com.telradex.base.android.ActivityTaskStack
import com.telradex.extension.tips

object ForwardToTeamTip: Runnable {
    override fun run() {
        (ActivityTaskStack.getTop() as Activity).tips(msg = "\u5df2\u5c06\u9009\u4e2d\u7684\u6d88\u606f\u8f6c\u53d1\u5230\u7fa4\u804a")
    }
}
