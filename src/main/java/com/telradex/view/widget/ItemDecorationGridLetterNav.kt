/*
 * Decorates a grid RecyclerView of users grouped by the first character of each spell. It reserves
 * space for and draws a letter header above each group, a short divider bar after each group and a
 * total-count footer after the last item. getItemOffsets installs a span lookup that stretches the
 * last item of each group to fill its row, so every group starts on a new row, and then adds a
 * right margin so that item still looks one column wide. onDraw paints into the offsets
 * getItemOffsets reserves, and onDrawOver paints a sticky header for the topmost group that is
 * pushed up as the next group's header approaches. The group helpers rescan the list on each call
 * and rely on items that share a first character being contiguous.
 */
package com.telradex.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import com.telradex.data.entity.SimpleUserModel

/**
 *
 *
 * 通过使用 Kotlin 中的 apply 来简化 Paint 的设置
 *
 * 重写 [.onDraw] 与 [.onDrawOver] 来避免子视图压盖装饰器的问题
 *
 */
class ItemDecorationGridLetterNav(val context: Context, val layoutManager: GridLayoutManager, val list: ArrayList<SimpleUserModel>) : RecyclerView.ItemDecoration() {
    private val mBkgPaint: Paint
    private val mTextPaint: Paint
    private val mCutLinePaint: Paint

    /**
     * Height of the band reserved under a group's last row; the divider bar is centred in it.
     */
    private val mCutLineHeight = dp2px(60)
    private val mCutLineWidth = dp2px(40)
    /**
     * Height of each letter header band, which is also the top offset of a group's first row.
     */
    private val mNavHeight = dp2px(30)
    private val mFooterHeight = dp2px(70)

    /**
     * Right margin per adapter position, written and then read back by getChildRightPadding.
     */
    private val mChildMarginMap = SparseArray<Int>()

    init {
        mBkgPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            this.color = Color.WHITE
        }
        mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            this.color = Color.parseColor("#c1a4f7")
        }
        mCutLinePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            this.color = Color.parseColor("#c1a4f7")
        }
    }

    /**
     * 通过setSpanSizeLookup，获取每一个 item 所跨的列数，然后对每一个 item 动态的配置所需设置的间隔
     * 实现最后横向右边不出现非预期间距
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        if (list.isEmpty()) {
            return
        }
        // Reinstalls the span lookup on every offset pass, so span sizes follow the current list
        // contents.
        formatGridLayout()
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        // 位置无效时跳过
        if (childAdapterPosition < 0) return
        // The cast requires MarginLayoutParams; the right margin shrinks a widened last-in-group
        // item back to one column.
        val viewLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        viewLayoutParams.rightMargin = getChildRightPadding(childAdapterPosition, parent)
        view.layoutParams = viewLayoutParams

        val letter = list[childAdapterPosition].spell!!.substring(0, 1)
        val letterStart = getLetterStartIndex(letter)
        // 在每个 section 的第一行上方增加顶部的字母缩写显示
        if (childAdapterPosition in letterStart..(letterStart + layoutManager.spanCount - 1)) {
            outRect.top = mNavHeight
        }

        // 在每个 section 的最后一行增加底部分割线，显示上一个 section 内容到此结束
        val letterCount = getLetterCount(letter)
        // Example with spanCount 4 and a group starting at 10: 6 items give rMod 2 and a last row
        // starting at 14. 8 items give rMod 0 and a last row that also starts at 14, covering 14
        // to 17.
        val rMod = letterCount % layoutManager.spanCount
        val lastRowStartIndex = letterStart + letterCount - if (rMod == 0) layoutManager.spanCount else rMod
        if (childAdapterPosition >= lastRowStartIndex) {
            // When fewer than spanCount positions remain to the end of the list, the item counts
            // as being in the final row and gets the footer band instead of the divider band.
            outRect.bottom = if (childAdapterPosition + layoutManager.spanCount > list.size) mFooterHeight else mCutLineHeight
        }
    }

    /**
     * 绘制每个 section 的首字母、分割线与底部
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
        if (list.isEmpty()) {
            return
        }
        for (i in 0..parent.childCount - 1) {
            val child = parent.getChildAt(i) ?: break
            // In this loop a NO_POSITION child, such as one being removed, is skipped.
            val childAdapterPosition = parent.getChildAdapterPosition(child)
            if (childAdapterPosition < 0) continue
            // 绘制组首字母
            val letter = list[childAdapterPosition].spell!!.substring(0, 1)
            // Only the group's first item draws the header, from its left edge to the parent's
            // right edge, inside its top offset.
            if (childAdapterPosition == getLetterStartIndex(letter)) {
                canvas.drawLetterNavigation(child.left, child.top - mNavHeight,
                    parent.width, child.top, letter)
            }

            // 绘制 item 分割线
            if (childAdapterPosition + 1 <= list.size - 1) {
                // A different first character in the next item marks this as the group's last
                // item, so the bar goes in the bottom band below it.
                val nextLetter = list[childAdapterPosition + 1].spell!!.substring(0, 1)
                if (letter != nextLetter) {
                    canvas.drawCutLine(parent.left, child.bottom,
                        parent.width, child.bottom + mCutLineHeight)
                }
            }
            // 绘制底部
            if (childAdapterPosition == list.size - 1) {
                // The footer shows the total item count in the band reserved under the last item.
                canvas.drawFooter(parent.left, child.bottom,
                    parent.width, child.bottom + mFooterHeight, "共" + list.size + "个好友")
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
        if (list.isEmpty()) {
            return
        }
        // Children are read in layout order, and the first one is taken as the topmost visible
        // item.
        val firstChild = parent.getChildAt(0) ?: return

        // 绘制第一个 section 的最初首字母
        var firstChildIndex = parent.getChildAdapterPosition(firstChild)
        if (firstChildIndex < 0) return
        val letter = list[firstChildIndex].spell!!.substring(0, 1)
        // Checks the next spanCount children, pairing child i with the first adapter position plus
        // i, to find where the following group starts.
        for (i in 1..layoutManager.spanCount) {
            firstChildIndex++
            val child = parent.getChildAt(i) ?: break
            val letterNext = list[firstChildIndex].spell!!.substring(0, 1)
            //当滚动列表的时候，第一个 item 下方的一个/两个 item 能看到，另一个被压住了
            if (letter != letterNext && child.top < mNavHeight * 2) {
                // Shifts the canvas up so the sticky header slides out as the next header nears.
                // For example, with mNavHeight 90 and a child top of 120 the shift is -60, which
                // leaves 30 pixels of the header visible.
                canvas.translate(0f, (child.top - mNavHeight * 2).toFloat());
                break;
            }
        }
        // Drawn at the top of the RecyclerView after any shift, and over the children because this
        // runs in onDrawOver.
        canvas.drawLetterNavigation(0, 0, parent.width, mNavHeight, letter)
    }

    /**
     * 绘制字母组导航
     */
    private fun Canvas.drawLetterNavigation(left: Int, top: Int, right: Int, bottom: Int, letter: String) {
        drawRect(Rect(left, top, right, bottom), mBkgPaint)
        val textX = left + dp2px(10).toFloat()
        val fontMetricsInt = mTextPaint.fontMetricsInt
        // Vertical centring is the midpoint plus half the font height minus the descent. For
        // example, top 0, bottom 90 and metrics top -30, bottom 8 give 45 + 19 - 8 = 56.
        val baseline = (bottom + top) / 2 + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom
        mTextPaint.textSize = sp2px(13).toFloat()
        drawText(letter, textX, baseline.toFloat(), mTextPaint)
    }

    private fun Canvas.drawCutLine(left: Int, top: Int, right: Int, bottom: Int) {
        // The bar is 2dp tall and mCutLineWidth long, indented 10dp from the left and centred
        // vertically in the band.
        val cutLineTop = (bottom + top) / 2
        drawRect(
            Rect(left + dp2px(10), cutLineTop,
                left + dp2px(10) + mCutLineWidth, cutLineTop + dp2px(2)), mCutLinePaint
        )
    }

    /**
     * 绘制最后显示底部Info
     */
    private fun Canvas.drawFooter(left: Int, top: Int, right: Int, bottom: Int, text: String) {
        val rect = Rect(left, top, right, bottom)
        drawRect(rect, mBkgPaint)
        // Centres the text horizontally by subtracting half its measured width from half the band
        // width.
        val textX = rect.width() / 2 - mTextPaint.measureText(text) / 2
        val fontMetricsInt = mTextPaint.fontMetricsInt
        val baseline = top + mFooterHeight / 2 + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom
        mTextPaint.textSize = sp2px(16).toFloat()
        drawText(text, textX, baseline.toFloat(), mTextPaint)
    }

    // 配合getItemOffsets 中的视图offset设定
    private fun formatGridLayout() = layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
        // Returns 1 inside a group; only an item whose next neighbour has a different first
        // character gets widened.
        override fun getSpanSize(position: Int): Int {
            val curLetter = list[position]?.spell?.substring(0, 1)
            // The last list position compares with itself, so it always gets span 1.
            val tempPos = if (position + 1 == list.size) position else position + 1
            val nextLetter = list[tempPos]?.spell?.substring(0, 1)
            if (curLetter == nextLetter) {
                return 1
            } else {
                val letterStart = getLetterStartIndex(curLetter)
                if (position == letterStart) {
                    // A one-item group takes the whole row.
                    return layoutManager.spanCount
                }
                // Fills the rest of the row. With spanCount 4, group start 10 and position 15, (15
                // - 10) % 4 = 1 column is already used, so the span is 3 and the next group begins
                // on a new row.
                return layoutManager.spanCount - (position - letterStart) % layoutManager.spanCount
            }
        }
    })

    /**
     * 获取首字母首个index
     */
    private fun getLetterStartIndex(targetLetter: String?): Int {
        // A linear scan that returns the first matching index, or -1 when no item has that first
        // character.
        return (0..list.size - 1).firstOrNull {
            targetLetter == list[it].spell!!.substring(0, 1)
        } ?: -1
    }

    /**
     * 获取首字母分组的item数量
     */
    private fun getLetterCount(targetLetter: String?): Int {
        // Counts only the unbroken run from the group start, so matching items elsewhere in the
        // list are not included.
        return (getLetterStartIndex(targetLetter)..list.size - 1).takeWhile {
            targetLetter == list[it].spell!!.substring(0, 1)
        }.size
    }

    /**
     * 记录调整过的item右边间距大小
     */
    private fun getChildRightPadding(childAdapterPosition: Int, parent: RecyclerView): Int {
        // Margins are recomputed on each call and recorded by adapter position, so they follow
        // changes to the list or the parent width.
        run {
            val spanSize = layoutManager.spanSizeLookup.getSpanSize(childAdapterPosition)
            // For example, width 1080, spanCount 4 and span 3 give a margin of 1080 * 2 / 4 = 540,
            // so the 810-pixel cell shows a single 270-pixel column.
            val rightMargin = if (spanSize == 1) 0 else parent.width * (spanSize - 1) / layoutManager.spanCount
            mChildMarginMap.put(childAdapterPosition, rightMargin)
        }
        return mChildMarginMap.get(childAdapterPosition)
    }

    private fun dp2px(dp: Int): Int {
        // Converts using the device display metrics and truncates the result toward zero.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
    }

    private fun sp2px(sp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics).toInt()
    }

}
