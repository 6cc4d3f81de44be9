/*
 * Shows one emoji category as swipeable pages with a row of indicator dots along the bottom.
 * bindCategoryFragment must run first because it creates the adapter that later steps use.
 * bindCategoryName must come before bindEmojiDatas, since each page fragment takes the name
 * current when it is built. bindEmojiDatas clears old pages and dots, lays the items into a flat
 * cell list, cuts it into fixed-size pages and adds one fragment and one dot per page.
 */
package com.telradex.view.widget.emojiPanel

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.telradex.R
import java.io.Serializable
import java.util.LinkedList

class EmojiCategory : FrameLayout {

    private var mCategoryName: String = ""
    private lateinit var mViewPager: ViewPager
    private lateinit var mAdapter: FragmentViewPagerAdapter
    private var mPagerPosition: Int = 0

    /**
     * Cells for all pages in display order, including inserted delete entries; rebuilt on each
     * bindEmojiDatas.
     */
    private val mTotalDestDatas: LinkedList<Serializable> = LinkedList()
    private var mTotalOriginDatas: List<Serializable>? = null

    private var mColumn: Int = 0              //emoji列数
    private var mOnePagerCount: Int = 0        //单页的表情总数
    private var mPagerSize: Int = 0            //页面总数
    private var mIndicatorDotSize: Int = 0   //指示器大小
    private val mEmojiDeleteIconRes: String = "emoji_delete.png"

    private val mFragments: MutableList<EmojiPagerFragment> = mutableListOf()
    private val mIndicatorDots: MutableList<ImageView> = mutableListOf()

    private val ID_VIEW_PAGER = 0x1234
    private var mEmojiClickListener: EmojiPanel.OnEmojiItemClickListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // 20dp in pixels; sets the pager's bottom padding, each dot's height and half-width, and
        // the dot strip's height.
        mIndicatorDotSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics).toInt()
        initViewPager()
    }

    //======================================= setup views =======================================
    private fun initViewPager() {
        removeAllViews()
        mViewPager = ViewPager(context)
        mViewPager.id = ID_VIEW_PAGER
        mViewPager.offscreenPageLimit = -1
        val params = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mViewPager.setPadding(0, 0, 0, mIndicatorDotSize)
        mViewPager.layoutParams = params
        // Index 0 keeps the pager as child 0, which onLayout relies on when mapping child i to dot
        // i - 1.
        addView(mViewPager, 0)

        mViewPager.overScrollMode = View.OVER_SCROLL_NEVER
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                mPagerPosition = position
                // Assumes there is one dot per adapter page; only the dot at the new position
                // shows as selected.
                for (i in 0 until mAdapter.count) {
                    mIndicatorDots[i].setImageResource(if (i == position) R.drawable.indicator_selected else R.drawable.indicator_unselected)
                }
            }
        })
    }

    fun bindCategoryFragment(bind: EmojiCategoryFragment) {
        // The adapter holds mFragments itself, so later clears and adds only need
        // notifyDataSetChanged; wipeData needs this adapter to exist.
        mAdapter = FragmentViewPagerAdapter(bind.childFragmentManager, mFragments as MutableList<Fragment>)
        mViewPager.adapter = mAdapter
    }

    fun bindCategoryName(categoryName: String) {
        mCategoryName = categoryName
    }

    /**
     * A column of 7 picks three rows with delete cells; any other value picks two rows without
     * them. column must be nonzero, since the page size derived from it is a divisor. An empty
     * list gives no pages and no dots.
     */
    fun bindEmojiDatas(srcDatas: List<Serializable>, column: Int) {
        wipeData()

        mTotalOriginDatas = srcDatas
        mColumn = column
        mTotalOriginDatas?.let {
            if (mColumn != 7) initImageEmoji(it)
            else initSmallEmoji(it)
        }

        for (i in 0 until mPagerSize) {
            inflatePagerFragment(i)
            inflateIndicatorDot()
        }
    }

    //======================================= reinit =======================================
    private fun wipeData() {
        mPagerPosition = 0
        mFragments.clear()
        mAdapter.notifyDataSetChanged()
        // Walks backwards so removals don't shift unvisited children; index childCount is out of
        // range and yields null, hence the safe call. Only the dots go and the pager stays.
        for (i in childCount downTo 0) getChildAt(i)?.let { if (it is ImageView) removeViewAt(i) }
        mTotalDestDatas.clear()
        mIndicatorDots.clear()
    }

    //======================================= 新增Emoji的数据初始化 =======================================
    /**
     * 初始化页面(表情+删除)数据源
     * 每页最后一格为删除图标
     */
    private fun initSmallEmoji(datas: List<Serializable>) {
        // With 7 columns a page holds 21 cells, 20 emoji plus a delete cell. Example: 45 emoji get
        // delete cells after the 20th, the 40th and the last one. That makes 48 cells, and since
        // 48 = 2*21 + 6, there are three pages.
        mOnePagerCount = mColumn * 3                //每页3行
        datas.forEachIndexed { index, item ->
            mTotalDestDatas.add(item)
            //每页删除按钮的初始化
            if ((index + 1) % (mOnePagerCount - 1) == 0) mTotalDestDatas.add(mEmojiDeleteIconRes)
            //最后一页的删除按钮初始化
            if (index == datas.lastIndex && (index + 1) % (mOnePagerCount - 1) != 0) mTotalDestDatas.add(mEmojiDeleteIconRes)
        }
        mPagerSize = if (mTotalDestDatas.size % mOnePagerCount == 0) mTotalDestDatas.size / mOnePagerCount else mTotalDestDatas.size / mOnePagerCount + 1
    }

    private fun initImageEmoji(datas: List<Serializable>) {
        mOnePagerCount = mColumn * 2                //每页2行
        for (i in datas.indices) {
            mTotalDestDatas.add(datas[i])
        }
        // Ceiling division: with 4 columns a page holds 8 cells, so 10 items make two pages, the
        // second with 2.
        mPagerSize = if (mTotalDestDatas.size % mOnePagerCount == 0) mTotalDestDatas.size / mOnePagerCount else mTotalDestDatas.size / mOnePagerCount + 1
    }

    //======================================= inflater =======================================
    private fun inflatePagerFragment(pageIndex: Int) {

        // Takes cells from pageIndex * mOnePagerCount up to the next page start, stopping at the
        // list's end, so the last page may be short.
        val datas = (0 until mOnePagerCount)
                .map { it + mOnePagerCount * pageIndex }
                .takeWhile { it < mTotalDestDatas.size }
                .map { mTotalDestDatas[it] }
                .takeWhile { it != null }

        val temp = mutableListOf<Serializable>()
        for (data in datas) {
            temp.add(data)
        }

        val fragment = EmojiPagerFragment.newInstance(mCategoryName, mColumn, temp)

        mFragments.add(fragment)
        mAdapter.notifyDataSetChanged()
    }

    //init dots
    private fun inflateIndicatorDot() {
        val dotView = ImageView(context)
        val params = ViewGroup.LayoutParams(mIndicatorDotSize / 2, mIndicatorDotSize)
        dotView.layoutParams = params
        dotView.setPadding(0, mIndicatorDotSize / 5, 0, mIndicatorDotSize / 5)

        mIndicatorDots.add(dotView)
        val res = if (mIndicatorDots.indexOf(dotView) == 0) R.drawable.indicator_selected else R.drawable.indicator_unselected
        dotView.setImageResource(res)
        addView(dotView)

        // A dot's index in mIndicatorDots is its page number, so a click jumps to that page.
        dotView.setOnClickListener { mViewPager.currentItem = mIndicatorDots.indexOf(dotView) }
    }

    //======================================= 控件布局 =======================================
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (childCount != 0) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is ImageView) {
                    //计算指示器初始位置
                    val childV = child as ImageView?
                    val w = childV?.width
                    val h = childV?.width

                    // Left edge of the first dot so the row is centred, with dots w wide and 2w
                    // apart. Example: width 1080, w = 30, 3 pages gives 540 - 15 - 60 = 465, so
                    // the dots sit at 465, 525 and 585. With 4 pages it gives 435, spanning 435 to
                    // 645 around 540.
                    val childRight = if (mAdapter.count % 2 == 1) (right - left) / 2 - h!! / 2 - mAdapter.count / 2 * 2 * w!!
                    else (right - left) / 2 - h!! / 2 - (mAdapter.count - 1) * w!!

                    // The pager is child 0, so child i is dot i - 1, shifted right by 2w per
                    // position.
                    val childLeft = childRight + (i - 1) * 2 * w

                    //最后布局
                    child.layout(childLeft, bottom - top - mIndicatorDotSize, childLeft + w, bottom - top)
                } else child.layout(0, 0, right - left, bottom - top)
            }
        }
    }
}
