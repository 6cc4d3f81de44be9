/*
 * Drives a pull-to-refresh header whose icon turns with the drag, spins without end while
 * refreshing, and stops half a second after completion. The block holds the refresh work and runs
 * when refreshing starts. getRefreshView must run first, and onRefreshing must run before
 * onComplete, because the two lateinit fields are set there.
 */
package com.telradex.view.widget.miquan

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.telradex.R
import com.telradex.library.recyclerView.refreshLoad.RefreshViewCreator

class SquareRefreshCreator (val block:()->Unit):RefreshViewCreator{

    private lateinit var mIvRefresh:ImageView
    private lateinit var mAnimRefresh :ObjectAnimator

    override fun getRefreshView(context: Context?, parent: ViewGroup?): View {
        val rootView = LayoutInflater.from(context).inflate(R.layout.rvc_refresh_home,parent,false)
        mIvRefresh = rootView.findViewById(R.id.iv_refresh)
        return rootView
    }

    override fun onPulling(currentDragHeight: Int, refreshViewHeight: Int) {
        // The angle is the dragged fraction of a full turn: 50 of 100 gives 180 degrees, and 200
        // of 100 gives 720.
        mIvRefresh.rotation = (currentDragHeight/refreshViewHeight.toFloat()) * 360
    }

    override fun onRefreshing() {
        block()
        // Each refresh builds a new animator, and it starts from 0 whatever angle the pull left.
        mAnimRefresh = ObjectAnimator.ofFloat(mIvRefresh, "rotation", 0f, 360f)
        mAnimRefresh.duration = 1000
        mAnimRefresh.repeatCount = ValueAnimator.INFINITE
        mAnimRefresh.start()
    }

    override fun onComplete(result: CharSequence?) {
        // Copying the current animator into a local keeps the delayed cancel on this refresh's
        // animator, even if a new refresh replaces the field within the 500 ms.
        val anim = mAnimRefresh
        mIvRefresh.postDelayed({anim.cancel()},500)
    }
}
