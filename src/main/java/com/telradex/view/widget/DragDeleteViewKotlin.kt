package com.telradex.view.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * Drag-to-delete for a picked image: a long press lifts a copy of the image that follows the
 * finger, and a bar at the bottom of the screen appears; letting go over the bar calls
 * [Callback.onDelete], anywhere else puts the image back.
 */
class DragDeleteViewKotlin private constructor(private val target: View, private val callback: Callback) {

    interface Callback {
        fun onDelete()
    }

    private var decor: ViewGroup? = null
    private var floating: ImageView? = null
    private var deleteBar: TextView? = null
    private var lastRawX = 0f
    private var lastRawY = 0f

    @SuppressLint("ClickableViewAccessibility")
    private fun bind() {
        target.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> floating?.let {
                    it.translationX += event.rawX - lastRawX
                    it.translationY += event.rawY - lastRawY
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                    deleteBar?.setBackgroundColor(if (isOverDeleteBar(event.rawY)) DELETE_ACTIVE else DELETE_IDLE)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (floating != null) {
                    val delete = event.actionMasked == MotionEvent.ACTION_UP && isOverDeleteBar(event.rawY)
                    endDrag()
                    if (delete) callback.onDelete()
                }
            }
            // While the copy is lifted the touch is all ours, otherwise clicks work as before.
            floating != null
        }
        target.setOnLongClickListener {
            startDrag()
            true
        }
    }

    private fun startDrag() {
        val activity = findActivity(target.context) ?: return
        val root = activity.window.decorView as ViewGroup
        if (target.width == 0 || target.height == 0) return
        val bitmap = Bitmap.createBitmap(target.width, target.height, Bitmap.Config.ARGB_8888)
        target.draw(Canvas(bitmap))
        val location = IntArray(2)
        target.getLocationOnScreen(location)
        val rootLocation = IntArray(2)
        root.getLocationOnScreen(rootLocation)

        val bar = TextView(activity).apply {
            text = "拖到此处删除"
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            setBackgroundColor(DELETE_IDLE)
        }
        val barHeight = (activity.resources.displayMetrics.density * 56).toInt()
        root.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM))

        val copy = ImageView(activity).apply {
            setImageBitmap(bitmap)
            alpha = 0.8f
            translationX = (location[0] - rootLocation[0]).toFloat()
            translationY = (location[1] - rootLocation[1]).toFloat()
        }
        root.addView(copy, FrameLayout.LayoutParams(target.width, target.height))

        target.visibility = View.INVISIBLE
        // The finger now drags the copy: a scrolling parent must not take the touch over.
        target.parent?.requestDisallowInterceptTouchEvent(true)
        decor = root
        floating = copy
        deleteBar = bar
    }

    private fun isOverDeleteBar(rawY: Float): Boolean {
        val bar = deleteBar ?: return false
        val location = IntArray(2)
        bar.getLocationOnScreen(location)
        return rawY >= location[1]
    }

    private fun endDrag() {
        decor?.removeView(floating)
        decor?.removeView(deleteBar)
        floating = null
        deleteBar = null
        decor = null
        target.visibility = View.VISIBLE
    }

    companion object {
        private const val DELETE_IDLE = 0x99000000.toInt()
        private const val DELETE_ACTIVE = 0xCCE53935.toInt()

        /** Makes view deletable by dragging it onto the delete bar. */
        @JvmStatic
        fun attach(view: View, callback: Callback) {
            DragDeleteViewKotlin(view, callback).bind()
        }

        private fun findActivity(context: Context): Activity? {
            var ctx: Context? = context
            while (ctx is ContextWrapper) {
                if (ctx is Activity) return ctx
                ctx = ctx.baseContext
            }
            return null
        }
    }
}
