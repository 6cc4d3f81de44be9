/*
 * Shows a list of strings as a panel in a full-screen window added through the activity's
 * WindowManager, placed relative to an anchor view and reporting the tapped row's index and text.
 * The constructor builds the views once, showPopupWindow positions and adds the window, and
 * dismissPopupWindow animates it out and removes it. ValueAnimator passes are chained from their
 * end listeners, and m_isAniming makes show and dismiss requests that arrive mid-animation return
 * without effect.
 */
package com.telradex.view.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.telradex.R
import com.telradex.extension.dp2px

/**
 * grav 0 centres the panel horizontally and the row text, 1 aligns both to the left; panelWidth at
 * or below zero means 95% of the screen width.
 */
class CustomPopWindow(val activity: Activity, contentList: List<String>, bgRes: Int, textColor: String, grav: Int = 0, panelWidth: Int = -1, clickListener: (Int, String) -> Unit) {

    /**
     * Turns true only when the first 250 ms show pass ends, not when the window is added.
     */
    val isShow: Boolean // 是否已经弹出
        get() = m_isShow

    var layout: LinearLayout? = null // 布局
        private set

    // 容器
    private var rootView: ViewGroup? = null

    private var m_isShow: Boolean = false // 是否显示弹框
    /**
     * Set at the start of every show or dismiss and cleared only by the last chained pass or a
     * failed show.
     */
    private var m_isAniming: Boolean = false // 是否正在执行动画
    private var windowManager: WindowManager // 窗口管理

    var layoutParams: WindowManager.LayoutParams? = null // 布局参数
        private set

    /**
     * Values other than 0 and 1 leave the panel at x 0, y 0 and the row text gravity unchanged.
     */
    private var mGravity: Int = 0 // 对齐方式，0为默认，1为靠左
    private var mPanelWidth: Int = -1 // 面板宽度

    /**
     * The short passes use m_animDuration / 3, which is 83 ms by integer division.
     */
    private val m_animDuration: Int = 250 // 默认动画持续时间

    init {
        this.windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        initLayout(contentList, bgRes, textColor, grav, panelWidth, clickListener)
    }

    private fun initLayout(contentList: List<String>, bgRes: Int, textColor: String, grav: Int, panelWidth: Int, clickListener: (Int, String) -> Unit) {
        mGravity = grav
        // 外层布局
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.item_root_popupwindow, null) as ViewGroup

        // 实例化布局
        this.layout = rootView!!.findViewById(R.id.linearLayout) as LinearLayout
        this.layout!!.setBackgroundResource(bgRes)

        setupPanelWidth(panelWidth)

        val viewList = ArrayList<View>()
        val size = contentList.size
        // Each row's listener captures its own i, so the callback receives that row's position and
        // string.
        for (i in 0..size - 1) {
            val view = View.inflate(activity, R.layout.item_popupwindow, null)
            val textView = view.findViewById(R.id.tv_content) as TextView
            textView.text = contentList.get(i)
            // An unparseable textColor makes Color.parseColor throw, so the constructor fails.
            textView.setTextColor(Color.parseColor(textColor))

            if (mGravity == 1) {
                textView.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            } else if (mGravity == 0) {
                textView.gravity = Gravity.CENTER
            }

            // The callback runs even if the dismiss that follows is ignored because an animation
            // is running.
            textView.setOnClickListener {
                clickListener.invoke(i, contentList.get(i))
                dismissPopupWindow()
            }

            layout!!.addView(view)
            viewList.add(view)
        }


        // 获取布局参数，并把参数赋给窗体
        this.layoutParams = WindowManager.LayoutParams()
        val params = this.layoutParams!!
        // Filling the screen lets taps outside the panel reach rootView's click listener.
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.format = PixelFormat.RGBA_8888
        params.gravity = Gravity.LEFT or Gravity.TOP

        // 点击空白处取消PopWindow
        this.rootView!!.setOnClickListener {
            dismissPopupWindow()
        }
        // 有按键事件返回键
        // 通过OnKeyListener监听键盘事件
        this.rootView!!.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && isShow) {
                dismissPopupWindow()
            }
            // The key is consumed only when isShow still reads true after the dismiss call above.
            isShow
        }
    }

    private fun setupPanelWidth(panelWidth: Int) {
        val linear = layout!!
        mPanelWidth = panelWidth

        val params: ViewGroup.LayoutParams
        // With no fixed width, a 1080 px wide screen gives 1080 * 0.95 = 1026 px.
        if (panelWidth > 0) {
            params = FrameLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            val width: Int = (linear.rootView.context.resources.displayMetrics.widthPixels.toDouble() * 0.95).toInt()
            params = FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        linear.layoutParams = params
    }

    fun showPopupWindow(locationView: View) {
        // 未在动画时，才显示动画
        if (m_isAniming) return

        try {
            m_isAniming = true
            // 获取锚点控件的位置信息
            val location = IntArray(2)
            //x为控件在屏幕上的绝对x坐标
            //y为控件在屏幕上的绝对y坐标
            locationView.getLocationOnScreen(location)

            // 获取自身的长宽高
            val linear = layout!!
            // The panel is measured before it is attached so that measuredWidth is available to
            // getRealPanelWidth.
            linear.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

            // 0,0为左上定点
            val frame = Rect()
            // frame.top is subtracted below to turn the anchor's screen y into a y measured from
            // the top of the visible frame.
            activity.window.decorView.getWindowVisibleDisplayFrame(frame)

            var popupUpDownWidth = 0F
            var popupUpDownHeight = 0
            // 默认居中显示
            if (mGravity == 0) {
                // With panelWidth 600 on a 1080 px screen, x is (1080 - 600) / 2 = 240; with the
                // anchor at screen y 300, frame.top 60 and height 100, y is 240 + 400 / 5 = 320,
                // overlapping the anchor's lower fifth.
                popupUpDownWidth = (locationView.context.resources.displayMetrics.widthPixels - getRealPanelWidth(locationView.context)).toFloat() / 2 // 水平居中
                popupUpDownHeight = location[1] - frame.top + locationView.height * 4 / 5
            } else if (mGravity == 1) { // 居左
                popupUpDownWidth = 0F
                // The left-aligned panel starts exactly at the anchor's bottom edge.
                popupUpDownHeight = location[1] - frame.top + locationView.height
            }

            // 设置面板位置
            linear.x = popupUpDownWidth
            linear.y = popupUpDownHeight.toFloat()

            // 隐藏动画会把外层布局透明度置为0，重新显示前恢复
            rootView!!.alpha = 1F

            this.windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // The same layoutParams object is reused for every show.
            windowManager.addView(rootView, layoutParams)

            showAnim(linear, 0F, 1F, m_animDuration, true)

            // 外层布局获取焦点，后退监听
            rootView!!.isFocusable = true
            rootView!!.isFocusableInTouchMode = true
            rootView!!.requestFocus()
            rootView!!.requestFocusFromTouch()
        } catch (e: Exception) {
            // Clearing the flag lets a later show or dismiss run after a failure here.
            e.printStackTrace()
            m_isAniming = false
        }

    }

    /**
     * A fixed width is returned as given; otherwise the width from the measure in showPopupWindow
     * is used.
     */
    private fun getRealPanelWidth(context: Context): Int {
        return if (mPanelWidth > 0) {
            mPanelWidth
        } else {
            // With no fixed width, the measured pixel width is used for centering.
            layout!!.measuredWidth
        }
    }

    // 取消显示功能
    fun dismissPopupWindow() {
        // 未在动画时，才执行隐藏动画
        if (m_isAniming) return

        m_isAniming = true
        m_isShow = false
        // The first hide pass briefly grows the panel from 0.95 back to 1 before it shrinks to 0.
        goneAnim(layout, 0.95F, 1F, m_animDuration / 3, true)
    }

    // 透明度变化
    private fun alphaAnim(view: View?, start: Int, end: Int, duration: Int) {
        // Start and end are integers, so only whole alpha values such as 1 to 0 can be animated.
        ValueAnimator.ofFloat(start.toFloat(), end.toFloat()).setDuration(duration.toLong()).apply {
            this.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                view!!.alpha = value
            }
            this.start()
        }
    }

    // 显示动画，并进行缩放处理
    private fun showAnim(view: View, start: Float, end: Float, duration: Int, isWhile: Boolean) {
        ValueAnimator.ofFloat(start, end).setDuration(duration.toLong()).apply {
            this.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                // Scaling about the top-right corner makes the panel grow out of and shrink into
                // that corner.
                view.pivotX = view.width.toFloat()
                view.pivotY = 0F
                if (mGravity == 0) {
                    view.scaleX = 1F
                } else {
                    view.scaleX = value
                }
                // The vertical scale stops at 0.95, so the second show pass from 1 to 0.95 keeps
                // scaleY at 0.95 while a left-aligned panel's scaleX settles to 0.95.
                view.scaleY = if (value > 0.95F) 0.95F else value
            }
            this.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (isWhile) {
                        // The show sequence is 250 ms growing then 83 ms settling, after which
                        // m_isAniming clears, about 333 ms in total.
                        showAnim(view, end, 0.95F, m_animDuration / 3, false)
                    } else {
                        m_isAniming = false
                    }
                    m_isShow = true
                }
            })
            this.start()
        }
    }

    // 执行隐藏动画
    fun goneAnim(view: View?, start: Float, end: Float, duration: Int, isWhile: Boolean) {
        ValueAnimator.ofFloat(start, end).setDuration(duration.toLong()).apply {
            this.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                // Same pivot as showAnim, so hiding reverses the growth toward the top-right
                // corner.
                view!!.pivotX = view.width.toFloat()
                view.pivotY = 0F
                if (mGravity == 0) {
                    view.scaleX = 1F
                } else {
                    view.scaleX = value
                }
                view.scaleY = value
            }
            this.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (isWhile) {
                        // The root fade and the final shrink start together and both last 250 ms.
                        alphaAnim(rootView, 1, 0, m_animDuration)
                        goneAnim(view, end, 0F, m_animDuration, false)
                    } else {
                        try {
                            // Exceptions from removing the window are printed and swallowed so
                            // that m_isAniming is still cleared below.
                            windowManager.removeViewImmediate(rootView)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        m_isAniming = false
                    }
                    m_isShow = false
                }
            })
            this.start()
        }
    }
}
