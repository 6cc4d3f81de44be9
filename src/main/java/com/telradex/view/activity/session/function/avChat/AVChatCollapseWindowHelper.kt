package com.telradex.view.activity.session.function.avChat

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.annotation.DrawableRes
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView

/**
 * The small floating window a running chat collapses to: shown when the chat screen is left with
 * the home key or its collapse button, tapped to go back to the chat. Floating windows need the
 * "draw over other apps" permission; without it show() opens that setting and returns false.
 */
class AVChatCollapseWindowHelper(private val activity: Activity) {

    private val mWindowManager = activity.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    private var mCollapseView: ImageView? = null

    private var mIsShowing = false

    /**
     * 按下Home键时收起到悬浮窗
     */
    private val mHomeKeyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra("reason") == "homekey") show()
        }
    }

    init {
        activity.registerReceiver(mHomeKeyReceiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    fun setCollapseView(@DrawableRes resId: Int, onClick: () -> Unit): AVChatCollapseWindowHelper {
        mCollapseView = ImageView(activity.applicationContext).apply {
            setImageResource(resId)
            setOnClickListener {
                dismiss()
                onClick()
            }
        }
        return this
    }

    fun show(): Boolean {
        val view = mCollapseView ?: return false
        if (mIsShowing) return true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            activity.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)))
            return false
        }
        @Suppress("DEPRECATION")
        val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.TOP or Gravity.END
        params.y = activity.resources.displayMetrics.heightPixels / 4
        mWindowManager.addView(view, params)
        mIsShowing = true
        return true
    }

    fun dismiss(): AVChatCollapseWindowHelper {
        if (mIsShowing) {
            mWindowManager.removeView(mCollapseView)
            mIsShowing = false
        }
        return this
    }

    fun unregisterBroadcast() {
        activity.unregisterReceiver(mHomeKeyReceiver)
    }
}
