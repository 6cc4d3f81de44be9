/*
 * Draws letter-group separators for a RecyclerView whose items map to mList after mHeadCount
 * leading adapter rows. getItemOffsets reserves a tall band above the first item of each
 * first-letter group and a thin line above every other item. onDraw paints into that reserved
 * space. onDrawOver then paints a sticky band for the topmost visible item's letter, and pushes it
 * upward as the next group arrives. A letter's band appears only above the first mList entry with
 * that letter, so a group shows one header only when its entries are adjacent.
 */
package com.telradex.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View

import com.telradex.R
import com.telradex.data.entity.SimpleUserModel

/**
 * mHeadCount is the number of adapter rows before mList's first entry; those rows get no offset
 * and no drawing.
 */
class ItemDecorationLinearLetterNav(
    val mContext: Context,
    val mList: List<SimpleUserModel>,
    private var mHeadCount: Int = 0
) : RecyclerView.ItemDecoration() {
    private var mBkgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The same height is reserved in getItemOffsets and drawn in onDraw and onDrawOver, so all
     * three stay aligned.
     */
    private var mNavHeight: Int = dp2px(30)
    private var mLineHeight: Int = dp2px(1)

    init {
        mBkgPaint.isDither = true
        mBkgPaint.color = ContextCompat.getColor(mContext, R.color.gray_light)
        mTextPaint.isDither = true
        mTextPaint.color = Color.BLACK
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        // With mHeadCount = 1, adapter position 0 becomes -1 and is left without any offset.
        val viewPosition = parent.getChildAdapterPosition(view) - mHeadCount
        if (viewPosition < 0 || mList.size <= viewPosition)
            return
        // Each spell must be non-empty, since substring(0, 1) throws on an empty string.
        val groupName = mList[viewPosition].spell.substring(0, 1)
        val letterIndex = getLetterIndex(groupName)
        // For spells "an", "bo", "bu", position 1 is the first "b" and gets the band, while
        // position 2 gets only the line.
        if (viewPosition == letterIndex)
            outRect.top = mNavHeight
        else
            outRect.top = mLineHeight
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i) ?: continue
            val position = parent.getChildAdapterPosition(view) - mHeadCount
            if (position < 0 || mList.size <= position)
                continue
            val groupName = mList[position].spell.substring(0, 1)
            val letterIndex = getLetterIndex(groupName)
            // Drawing fills exactly the strip between view.top minus the offset and view.top,
            // matching what getItemOffsets reserved for this item.
            if (position == letterIndex) {
                drawLetterNavigation(
                    view.left,
                    view.top - mNavHeight,
                    parent.width,
                    view.top,
                    mList[position].spell.substring(0, 1),
                    canvas
                )
            } else
                drawLine(
                    view.left,
                    view.top - mLineHeight,
                    parent.width,
                    view.top,
                    canvas
                )
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
        // The sticky band follows the first laid-out child; if that child is a head row, nothing
        // is drawn.
        val childAt = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(childAt) - mHeadCount
        if (position < 0 || mList.size <= position)
            return
        val groupName = mList[position].spell.substring(0, 1)

        val childNext = parent.getChildAt(1)
        // Nothing is drawn unless a second child exists, so a single visible child gets no sticky
        // band.
        if (childNext != null) {
            val nextPosition = parent.getChildAdapterPosition(childNext) - mHeadCount
            val nextGroup = if (nextPosition < 0 || mList.size <= nextPosition)
                groupName
            else
                mList[nextPosition].spell.substring(0, 1)
            // push the sticky header up when the next group's header reaches it
            if (groupName != nextGroup && childNext.top < mNavHeight * 2)
                // The next item's band begins at childNext.top minus mNavHeight. Once that edge
                // rises above the sticky band's bottom, the canvas shifts up by the overlap: with
                // mNavHeight 90 and childNext.top 150, it shifts by -30.
                canvas.translate(0f, (childNext.top - mNavHeight * 2).toFloat())
            drawLetterNavigation(
                0,
                0,
                parent.width,
                mNavHeight,
                groupName,
                canvas
            )
        }
    }

    private fun drawLetterNavigation(left: Int, top: Int, right: Int, bottom: Int, letter: String, canvas: Canvas) {
        canvas.drawRect(Rect(left, top, right, bottom), mBkgPaint)
        val x = (left + dp2px(10)).toFloat()
        val fontMetrics = mTextPaint.fontMetricsInt
        // offY moves the baseline so the text's font-metric box is centred on the band's vertical
        // midpoint.
        val offY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
        val y = (top + mNavHeight / 2 + offY).toFloat()
        mTextPaint.textSize = sp2px(13).toFloat()
        canvas.drawText(letter, x, y, mTextPaint)
    }

    private fun drawLine(left: Int, top: Int, right: Int, bottom: Int, canvas: Canvas) {
        canvas.drawRect(Rect(left, top, right, bottom), mBkgPaint)
    }

    /**
     * Linear scan returning the first index whose spell starts with the letter, or -1; it runs
     * once per visible item on every layout and draw pass.
     */
    private fun getLetterIndex(targetLetter: String): Int {
        for (i in 0 until mList.size) {
            val groupName = mList[i].spell.substring(0, 1)
            if (groupName == targetLetter) {
                return i
            }
        }
        return -1
    }

    /**
     * applyDimension's float result is truncated by toInt, not rounded.
     */
    private fun dp2px(dp: Int): Int {
        val resource = mContext.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resource.displayMetrics).toInt()
    }

    private fun sp2px(sp: Int): Int {
        val resource = mContext.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), resource.displayMetrics).toInt()
    }

}
