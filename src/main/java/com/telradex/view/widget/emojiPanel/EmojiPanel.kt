/*
 * A vertical emoji panel: a ViewPager of category fragments fills the height, and a 40dp strip of
 * indicator icons sits below it. Each addCategory call appends a fragment to the list backing the
 * pager adapter and one indicator view, so fragment index and indicator index stay equal. Page
 * swipes and indicator taps both go through notifyBottomIndicatorFocusChanged. That method gives
 * the chosen indicator its selected background and image and resets every other one. Item clicks
 * are reported through a listener kept weakly in EmojiPanelHelper.
 */
package com.telradex.view.widget.emojiPanel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.telradex.view.activity.session.function.stickerManager.TelradexStickerDialog
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

class EmojiPanel : LinearLayout {
    //ViewPager相关
    private lateinit var mViewPager: ViewPager
    /**
     * A ViewPager built in code needs an id set by hand; the lint suppression below allows this
     * literal value.
     */
    private val ID_VIEW_PAGER = 0x123
    private val mFragments = ArrayList<EmojiCategoryFragment>()
    private lateinit var mPagerAdapter: FragmentViewPagerAdapter

    //底部类别指示
    private lateinit var mBottomContainer: LinearLayout
    /**
     * Element 0 of each array is the image shown when unselected and element 1 the image shown
     * when selected; values go straight to Glide.load.
     */
    private val mIndicatorMap = HashMap<ImageView, Array<Any>>()
    /**
     * Index 0 is the unselected background and index 1 the selected one, matching the image
     * indices above.
     */
    private val mIndicatorBkgColors: Array<Int> = arrayOf(Color.WHITE, Color.parseColor("#FFEAEAEA"))

    //回调
    private var mListener: OnEmojiItemClickListener? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL

        initViewPager()
        initBottomIndicator()
    }

    @SuppressLint("ResourceType")
    private fun initViewPager() {
        mViewPager = ViewPager(context)
        mViewPager.id = ID_VIEW_PAGER
        val layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, 0)
        layoutParams.weight = 1f
        mViewPager.layoutParams = layoutParams
        addView(mViewPager)
        mViewPager.overScrollMode = OVER_SCROLL_NEVER
        // The panel must be created with an AppCompatActivity context, otherwise this cast throws.
        mPagerAdapter = FragmentViewPagerAdapter((context as AppCompatActivity).supportFragmentManager, mFragments)
        mViewPager.adapter = mPagerAdapter
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                notifyBottomIndicatorFocusChanged(position)
            }
        })
    }

    private fun initBottomIndicator() {
        mBottomContainer = LinearLayout(context)
        mBottomContainer.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp2px(40))
        mBottomContainer.orientation = HORIZONTAL
        addView(mBottomContainer)
    }

    fun setOnEmojiItemClickListener(listener: OnEmojiItemClickListener) {
        // Only a weak reference is kept, so the caller must hold the listener strongly or
        // callbacks may stop once it is garbage-collected.
        EmojiPanelHelper.emojiPanelOnClickListener = WeakReference(listener)
    }

    /**
     * @param categoryName 分类名称
     * @param datas        表情图标数据源,List<File> 或 List<Int/Integer>(即gif，内置表情的R.drawable.png地址)
     * @param column       表情图标显示的列数
     * @param indicatorImage 指示器图片
     * */
    fun addCategory(categoryName: String, datas: List<Serializable>, column: Int, indicatorImage: Array<Any>) {
        val fragment = EmojiCategoryFragment.newInstance(categoryName, column, datas)
        // The fragment is appended before the indicator, so both get the same index.
        mFragments.add(fragment)
        mPagerAdapter.notifyDataSetChanged()
        bindCategoryBottomIndicator(indicatorImage)
    }

    fun notifyCustomStickerChanged(imageURIs: List<Serializable>) {
        // Index 1 is the second category added; calling this with fewer than two categories
        // throws.
        getCategory(1).reset(imageURIs)
    }

    fun getCategory(index: Int): EmojiCategoryFragment {
        return mFragments[index]
    }

    private fun bindCategoryBottomIndicator(indicatorImage: Array<Any>) {
        val ivIndicator = ImageView(context)
        ivIndicator.layoutParams = LinearLayout.LayoutParams(dp2px(40), dp2px(40))
        ivIndicator.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5))
        mBottomContainer.addView(ivIndicator)
        mIndicatorMap[ivIndicator] = indicatorImage
        /* 加载图标 */
        val activity: Activity
        // Glide rejects a destroyed activity, so loading stops here; the indicator is then added
        // and mapped but gets no image or click handler.
        if (context is Activity) {
            activity = context as Activity
            if (activity.isDestroyed) {
                return
            }
        }
        // The first indicator starts selected because the pager opens on page 0; for example, the
        // third category lands at index 2 and gets the white background and image 0.
        if (mBottomContainer.indexOfChild(ivIndicator) == 0) {
            ivIndicator.setBackgroundColor(mIndicatorBkgColors[1])
            Glide.with(context).load(mIndicatorMap[ivIndicator]?.get(1)).into(ivIndicator)
        } else {
            ivIndicator.setBackgroundColor(mIndicatorBkgColors[0])
            Glide.with(context).load(mIndicatorMap[ivIndicator]?.get(0)).into(ivIndicator)
        }
        ivIndicator.setOnClickListener { v ->
            val position = mBottomContainer.indexOfChild(v)
            // Only when exactly six indicators exist, tapping the sixth (index 5) opens the
            // sticker dialog instead of paging; with seven, index 5 pages normally.
            if (mBottomContainer.childCount == 6 && position == 5) {
                showMoreDialog()
            } else {
                mViewPager.currentItem = position
                // Changing currentItem also fires onPageSelected, but calling this directly also
                // restyles when the tapped page is already current.
                notifyBottomIndicatorFocusChanged(position)
            }
        }
    }

    private fun showMoreDialog() {
        TelradexStickerDialog(context).show()
    }

    private fun notifyBottomIndicatorFocusChanged(position: Int) {
        // Every child is restyled and its image reloaded on each change, not only the two
        // indicators that changed.
        for (i in 0 until mBottomContainer.childCount) {
            val child = mBottomContainer.getChildAt(i) as ImageView
            if (i == position) {
                child.setBackgroundColor(mIndicatorBkgColors[1])
                Glide.with(context).load(mIndicatorMap[child]?.get(1)).into(child)
            } else {
                child.setBackgroundColor(mIndicatorBkgColors[0])
                Glide.with(context).load(mIndicatorMap[child]?.get(0)).into(child)
            }
        }
    }

    private fun dp2px(dip: Int): Int {
        // The result is truncated; for example, 40dp at density 2.625 gives 105 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip.toFloat(), context.resources.displayMetrics).toInt()
    }

    /**
     * Receives item events from the panel's pages through EmojiPanelHelper.
     */
    interface OnEmojiItemClickListener {
        /**
         * 删除
         */
        fun onEmojiDelete()

        /**
         * @param categoryName
         * @param data image的资源路径(内置表情、自定义表情)
         */
        fun onStickerClick(categoryName: String, data: Serializable)

        fun onGifClick(gifPath: String)
    }
}
