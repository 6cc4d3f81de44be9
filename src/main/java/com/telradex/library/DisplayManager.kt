package com.telradex.library

import android.content.Context

/**
 * Screen metrics read once at start-up (App calls init), for code that sizes views without a
 * Context at hand.
 */
object DisplayManager {

    var density = 1f
        private set

    /** 96 dp in pixels, the size of a sticker message. */
    var dp96 = 96
        private set

    @JvmField
    var screenWidth = 0

    @JvmField
    var screenHeight = 0

    fun init(context: Context) {
        val metrics = context.resources.displayMetrics
        density = metrics.density
        dp96 = (96 * density + 0.5f).toInt()
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
    }

    fun getScreenWidth() = screenWidth
}
