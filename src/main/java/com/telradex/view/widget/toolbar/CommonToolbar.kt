package com.telradex.view.widget.toolbar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The title bar of the screens: icons on the left and on the right (each found again by the id
 * given when it was added, see [getViewByTag]), and a centred title, title image or custom title
 * view. Placed in a layout, or made and put at the top of a screen by [Builder].
 */
class CommonToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs) {

    private val mLeftContainer = LinearLayout(context)
    private val mRightContainer = LinearLayout(context)
    private val mTitleContainer = FrameLayout(context)
    private var mTitleView: TextView? = null
    private var mAdjustedToStatusBar = false
    private var mReady = false
    private var mPendingTitle: CharSequence? = null

    /** The image in the title place, shown by [setTitleImage]. */
    val titleImage: ImageView by lazy {
        ImageView(context).also {
            val size = dp(32)
            mTitleContainer.addView(it, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        }
    }

    init {
        setContentInsetsAbsolute(0, 0)
        contentInsetStartWithNavigation = 0
        if (minimumHeight == 0) {
            minimumHeight = dp(48)
        }
        mLeftContainer.gravity = Gravity.CENTER_VERTICAL
        mRightContainer.gravity = Gravity.CENTER_VERTICAL
        addView(mLeftContainer, Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START))
        addView(mTitleContainer, Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(mRightContainer, Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END))
        mReady = true
        mPendingTitle?.let { title = it }
    }

    private fun dp(value: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    private fun titleView(): TextView {
        return mTitleView ?: TextView(context).also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            it.setTextColor(Color.BLACK)
            it.maxLines = 1
            it.gravity = Gravity.CENTER
            mTitleContainer.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            mTitleView = it
        }
    }

    override fun setTitle(title: CharSequence?) {
        // Toolbar's own constructor calls this (for a title set in XML) before this class's
        // fields exist; that title is kept and shown at the end of init.
        if (!mReady) {
            mPendingTitle = title
            return
        }
        titleView().text = title
    }

    override fun getTitle(): CharSequence? = mTitleView?.text

    /** Colour of the title text. */
    fun setTextColor(color: Int) {
        titleView().setTextColor(color)
    }

    /** Shows an image in the title place, loaded by the caller. */
    fun setTitleImage(loader: TitleImageLoader) {
        titleImage.visibility = View.VISIBLE
        loader.displayImage(context, titleImage)
    }

    /** A view of the caller's own in the title place, instead of the title text. */
    fun setCustomTitle(view: View) {
        mTitleView?.visibility = View.GONE
        (view.parent as? ViewGroup)?.removeView(view)
        mTitleContainer.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * An icon at the left; id is the tag it is found by later, padding and sideEffect are the
     * space left and right of it in dp.
     */
    fun addLeftIcon(id: Int, iconRes: Int, padding: Int, sideEffect: Int, listener: View.OnClickListener) {
        mLeftContainer.addView(createIcon(id, iconRes, padding, sideEffect, listener))
    }

    fun addRightIcon(id: Int, iconRes: Int, listener: View.OnClickListener) {
        addRightIcon(id, iconRes, DEFAULT_ICON_PADDING, DEFAULT_ICON_PADDING, listener)
    }

    fun addRightIcon(id: Int, iconRes: Int, padding: Int, sideEffect: Int, listener: View.OnClickListener) {
        mRightContainer.addView(createIcon(id, iconRes, padding, sideEffect, listener))
    }

    private fun createIcon(id: Int, iconRes: Int, paddingLeft: Int, paddingRight: Int, listener: View.OnClickListener): ImageView {
        return ImageView(context).apply {
            tag = id
            setImageResource(iconRes)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setPadding(dp(paddingLeft), 0, dp(paddingRight), 0)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setOnClickListener(listener)
        }
    }

    /** The icon added with this id. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getViewByTag(tag: Int): T = findViewWithTag<View>(tag) as T

    /**
     * For a screen drawn under a see-through status bar: moves the bar's content down by the
     * status bar's height, so the bar's colour fills the status bar area.
     */
    fun setAdjustToTransparentStatusBar(adjust: Boolean) {
        if (adjust == mAdjustedToStatusBar) return
        mAdjustedToStatusBar = adjust
        val statusBarHeight = AppBarHelper.statusBarHeight(context) * if (adjust) 1 else -1
        setPadding(paddingLeft, paddingTop + statusBarHeight, paddingRight, paddingBottom)
        minimumHeight += statusBarHeight
        layoutParams?.let {
            if (it.height > 0) {
                it.height += statusBarHeight
                layoutParams = it
            }
        }
    }

    interface TitleImageLoader {
        fun displayImage(context: Context, view: ImageView)
    }

    /**
     * Makes a CommonToolbar and puts it at the top of an activity's content, or into a fragment's
     * root view (first child of a vertical LinearLayout, else over the top of the content).
     */
    class Builder private constructor(private val activity: Activity, private val root: ViewGroup?) {

        constructor(activity: Activity) : this(activity, null)

        constructor(view: View) : this(AppBarHelper.findActivity(view.context), view as ViewGroup)

        private val toolbar = CommonToolbar(activity)
        private var statusBarStyle: Style? = null

        /** See [CommonToolbar.addLeftIcon]: res is the icon's id, iconId its drawable. */
        fun addLeftIcon(res: Int, iconId: Int, padding: Int, margin: Int, listener: View.OnClickListener): Builder {
            toolbar.addLeftIcon(res, iconId, padding, margin, listener)
            return this
        }

        /** The usual back icon at the left, with id 1. */
        fun addGeneralBackIcon(iconRes: Int, listener: View.OnClickListener): Builder {
            return addLeftIcon(1, iconRes, DEFAULT_ICON_PADDING, DEFAULT_ICON_PADDING, listener)
        }

        fun addRightIcon(id: Int, iconRes: Int, listener: View.OnClickListener): Builder {
            toolbar.addRightIcon(id, iconRes, listener)
            return this
        }

        fun addRightIcon(id: Int, iconRes: Int, padding: Int, margin: Int, listener: View.OnClickListener): Builder {
            toolbar.addRightIcon(id, iconRes, padding, margin, listener)
            return this
        }

        fun addTitleText(title: CharSequence?): Builder {
            toolbar.title = title
            return this
        }

        fun addCustomTitle(view: View): Builder {
            toolbar.setCustomTitle(view)
            return this
        }

        fun setTextColor(color: Int): Builder {
            toolbar.setTextColor(color)
            return this
        }

        fun setTextColorRes(colorRes: Int): Builder = setTextColor(ContextCompat.getColor(activity, colorRes))

        fun setBackgroundColor(color: Int): Builder {
            toolbar.setBackgroundColor(color)
            return this
        }

        fun setBackgroundColorResource(colorRes: Int): Builder = setBackgroundColor(ContextCompat.getColor(activity, colorRes))

        /** The activity's status bar gets this style and the bar reaches under it. */
        fun setStatusBarStyle(style: Style): Builder {
            statusBarStyle = style
            return this
        }

        fun apply(): CommonToolbar {
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val parent = root
            if (parent == null) {
                val content = activity.findViewById<View>(android.R.id.content) as ViewGroup
                val screen = content.getChildAt(0)
                if (screen is LinearLayout && screen.orientation == LinearLayout.VERTICAL) {
                    screen.addView(toolbar, 0, params)
                } else {
                    // The screen goes under the bar in a column of its own.
                    val column = LinearLayout(activity)
                    column.orientation = LinearLayout.VERTICAL
                    column.addView(toolbar, params)
                    if (screen != null) {
                        content.removeView(screen)
                        column.addView(screen, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
                    }
                    content.addView(column, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
            } else if (parent is LinearLayout && parent.orientation == LinearLayout.VERTICAL) {
                parent.addView(toolbar, 0, params)
            } else {
                parent.addView(toolbar, params)
            }
            statusBarStyle?.let {
                AppBarHelper.with(activity).setStatusBarStyle(it).apply()
                toolbar.setAdjustToTransparentStatusBar(true)
            }
            return toolbar
        }
    }

    companion object {
        private const val DEFAULT_ICON_PADDING = 15
    }
}
