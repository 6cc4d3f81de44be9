package com.telradex.view.widget.toolbar

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Sets how an activity's status bar looks: `AppBarHelper.with(activity).setStatusBarStyle(style).apply()`.
 */
class AppBarHelper private constructor(private val activity: Activity) {

    private var style = Style.TRANSLUCENCE
    private var statusBarColor: Int? = null

    fun setStatusBarStyle(style: Style): AppBarHelper {
        this.style = style
        return this
    }

    /** A colour of its own for the status bar, instead of the style's. */
    fun setStatusBarColor(color: Int): AppBarHelper {
        this.statusBarColor = color
        return this
    }

    fun apply() {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = statusBarColor ?: when (style) {
                Style.TRANSLUCENCE -> TRANSLUCENT_COLOR
                Style.TRANSPARENT -> Color.TRANSPARENT
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    companion object {
        /** The dim of a translucent status bar: black at 25 %. */
        private const val TRANSLUCENT_COLOR = 0x40000000

        @JvmStatic
        fun with(activity: Activity) = AppBarHelper(activity)

        /** The activity a view or fragment context belongs to. */
        internal fun findActivity(context: Context): Activity {
            var ctx = context
            while (ctx !is Activity && ctx is ContextWrapper) {
                ctx = ctx.baseContext
            }
            return ctx as Activity
        }

        /** Height of the status bar, 0 if the system does not say. */
        internal fun statusBarHeight(context: Context): Int {
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }
    }
}
