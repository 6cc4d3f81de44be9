package com.telradex.view.widget

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Leaves a gap of paddingDp under every item of a list.
 */
class SimplePaddingDecoration(context: Context, paddingDp: Int) : RecyclerView.ItemDecoration() {

    private val padding = (context.resources.displayMetrics.density * paddingDp + 0.5f).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = padding
    }
}
