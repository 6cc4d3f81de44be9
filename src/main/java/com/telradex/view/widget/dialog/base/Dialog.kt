package com.telradex.view.widget.dialog.base

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

/**
 * The app's dialogs: a layout in a window without title or frame, set up by [Builder];
 * [getView] finds the layout's views.
 */
class Dialog private constructor(context: Context) : android.app.Dialog(context) {

    private lateinit var mContentView: View

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /** The layout's view with this id (null if it has none). */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T = mContentView.findViewById<View>(viewId) as T

    class Builder(private val context: Context) {

        private var layoutRes = 0
        private val clickListeners = LinkedHashMap<Int, View.OnClickListener>()
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var maxHeight = 0
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var gravity: Int? = null
        private var animationStyle = 0
        private var dimAmount: Float? = null
        private var cancelable = true
        private var canceledOnTouchOutside: Boolean? = null
        private var dismissListener: DialogInterface.OnDismissListener? = null

        fun setContentView(layoutRes: Int): Builder {
            this.layoutRes = layoutRes
            return this
        }

        fun setOnClickListener(viewId: Int, listener: View.OnClickListener): Builder {
            clickListeners[viewId] = listener
            return this
        }

        /**
         * Size as parts of the screen: the width is ratioWidth of the screen's, the height follows
         * the content up to ratioHeight of the screen's.
         */
        fun setWindowSize(ratioWidth: Float, ratioHeight: Float): Builder {
            val metrics = context.resources.displayMetrics
            width = (metrics.widthPixels * ratioWidth).toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            maxHeight = if (ratioHeight >= 1f) 0 else (metrics.heightPixels * ratioHeight).toInt()
            return this
        }

        /** Size in pixels. */
        fun setWindowSize(width: Int, height: Int): Builder {
            this.width = width
            this.height = height
            maxHeight = 0
            return this
        }

        fun setGravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        /** Window animations, a style with windowEnterAnimation / windowExitAnimation. */
        fun addAnimation(styleRes: Int): Builder {
            animationStyle = styleRes
            return this
        }

        /** How dark the screen behind gets, 0 to 1. */
        fun setWindowDimAmount(amount: Float): Builder {
            dimAmount = amount
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): Builder {
            canceledOnTouchOutside = cancel
            return this
        }

        fun setOnDismissListener(listener: DialogInterface.OnDismissListener): Builder {
            dismissListener = listener
            return this
        }

        fun create(): Dialog {
            val dialog = Dialog(context)
            // Inflated against a frame so the layout keeps the size its root asks for.
            val content = LayoutInflater.from(context).inflate(layoutRes, FrameLayout(context), false)
            dialog.mContentView = content
            if (maxHeight > 0) {
                dialog.setContentView(MaxHeightFrame(context, maxHeight).apply { addView(content) })
            } else {
                dialog.setContentView(content, content.layoutParams)
            }
            for ((viewId, listener) in clickListeners) {
                content.findViewById<View>(viewId)?.setOnClickListener(listener)
            }
            dialog.setCancelable(cancelable)
            canceledOnTouchOutside?.let { dialog.setCanceledOnTouchOutside(it) }
            dismissListener?.let { dialog.setOnDismissListener(it) }
            dialog.window?.let { window ->
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setLayout(width, height)
                gravity?.let { window.setGravity(it) }
                if (animationStyle != 0) window.setWindowAnimations(animationStyle)
                dimAmount?.let { window.setDimAmount(it) }
            }
            return dialog
        }
    }

    /** Holds the layout and keeps it from growing higher than maxHeight. */
    private class MaxHeightFrame(context: Context, private val maxHeight: Int) : FrameLayout(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val size = View.MeasureSpec.getSize(heightMeasureSpec)
            val limit = if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) maxHeight else minOf(size, maxHeight)
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST))
        }
    }
}
