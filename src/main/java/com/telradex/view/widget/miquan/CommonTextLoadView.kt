/*
 * Supplies the footer of a load-more list. It inflates a layout with one TextView and rewrites
 * that text as the list reports pulling, loading and completion. Each label goes through
 * disContent together with needShowText. Subclasses supply doLoading, which runs right after the
 * loading label is set.
 */
package com.telradex.view.widget.miquan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.telradex.R
import com.telradex.extension.disContent
import com.telradex.library.recyclerView.refreshLoad.LoadViewCreator

abstract class CommonTextLoadView (val needShowText:Boolean = true): LoadViewCreator {

    override fun getLoadView(context: Context?, parent: ViewGroup?): View {
        val rootView = LayoutInflater.from(context).inflate(R.layout.include_load_more,parent,false)
        mTvLoading = rootView.findViewById(R.id.tv_loading)
        return rootView
    }
    /**
     * Only getLoadView sets this, so getLoadView must run before any callback or the lateinit
     * access throws.
     */
    private lateinit var mTvLoading : TextView
    override fun onPulling(view: View?, currentDragHeight: Int, loadViewHeight: Int) {
        // The label switches once the drag reaches the view height: a drag of 80 against 100 shows
        // the pull prompt, and a drag of 100 shows the release prompt.
        mTvLoading.text = disContent(
            if (currentDragHeight < loadViewHeight)"上拉加载更多"
            else "松开加载更多",needShowText,""
        )
    }

    abstract fun doLoading()

    override fun onLoading(view: View?) {
        mTvLoading.text = disContent("正在加载中...",needShowText,"")
        doLoading()
    }

    override fun onComplete(view: View?, result: CharSequence?) {
        // A null or empty result falls back to the default finished label.
        mTvLoading.text = disContent(if (result.isNullOrEmpty()) "加载完成" else result.toString(),needShowText,"")
    }
}
