/*
 * Starts the fragment's circle animator with the "msg" entry as text. A missing key passes "null".
 */
package com.telradex.view.fragment

import java.util.HashMap

internal class StartCircleAnimatorRunnable(private val map: HashMap<String, Any>, private val fragment: HomeFocuseFragment) : Runnable {
    override fun run() {
        fragment.startCirlceAnimator(map["msg"].toString())
    }
}
