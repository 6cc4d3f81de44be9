/*
 * Stops the fragment's circle animator using the "msg" entry. It then shows the publish-square
 * warning only when the fragment type is 1.
 */
package com.telradex.view.fragment

import java.util.HashMap

internal class StopCircleAnimatorRunnable(private val map: HashMap<String, Any>, private val fragment: HomeFocuseFragment) : Runnable {
    override fun run() {
        fragment.stopCircleAnimator(map["msg"].toString())
        if (fragment.currentFragmentType == 1) fragment.showPublishSquareWarning()
    }
}
