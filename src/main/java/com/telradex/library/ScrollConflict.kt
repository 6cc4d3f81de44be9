package com.telradex.library

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * A list inside a scroll view: the list gives its scrolling to the scroll view (it shows all its
 * rows), and when the scroll view reaches its bottom onBottom is called to load more rows.
 */
class ScrollConflict(private val scrollView: ViewGroup,
                     private val data: List<*>,
                     private val recyclerView: RecyclerView,
                     private val onBottom: () -> Unit) {

    fun dealConflict() {
        recyclerView.isNestedScrollingEnabled = false
        scrollView.viewTreeObserver.addOnScrollChangedListener {
            val content = scrollView.getChildAt(0) ?: return@addOnScrollChangedListener
            if (data.isNotEmpty() && scrollView.scrollY + scrollView.height >= content.height) {
                onBottom()
            }
        }
    }
}
