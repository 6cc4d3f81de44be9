/*
 * Shows the messages bundled in a merged forward. start packs a MergeForwardData into the
 * launching Intent, and parseIntent reads it back under the same key. initViews then uses its
 * title for the toolbar and its forwarded messages as the list contents. Leaving the screen
 * through back stops media playback first.
 */
package com.telradex.view.activity.session.function.mergeForward

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.module.tools.MediaPlayManager
import com.telradex.view.activity.session.customMsgAttachment.data.MergeForwardData
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style

import kotlinx.android.synthetic.main.activity_merge_forward_details.*

/**
 *     合并转发消息查看
 */
class MergeForwardDetailsActivity : BaseActivity() {

    /** 传递进来的数据 */
    private lateinit var mData : MergeForwardData



    override fun parseIntent() {
        // Throws when the extra is missing or is not a MergeForwardData, so mData holds a value
        // before initViews reads it; reading an unset lateinit property would throw anyway.
        mData = intent.getSerializableExtra("merge_forward_data") as? MergeForwardData ?: throw IllegalAccessException()
    }

    /** 初始化标题栏 */
    private fun initTitle() {
        val commonToolbar = CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
        commonToolbar.addTitleText(mData.title)
                .addLeftIcon(1, R.drawable.ic_back
                        , 15, 15, View.OnClickListener { onBackPressed() })
                .apply()
    }

    override fun initViews() {
        initTitle()
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter gets the forwarded message list straight from the passed data, and the
        // layout manager stacks the items vertically.
        mRecyclerView.adapter = MergeForwardAdapter(this, mData.forwardMessage)
    }

    override fun onBackPressed() {
        // Stopped before super so it runs while the activity is still open; the toolbar back icon
        // also routes through here.
        MediaPlayManager.stop()
        super.onBackPressed()
    }

    override fun getLayoutId(): Int = R.layout.activity_merge_forward_details


    override fun onStateChange(state: State) {
    }

    override fun initData() {

    }

    companion object {
        fun start(context: Context, data: MergeForwardData) {
            val intent = Intent(context, MergeForwardDetailsActivity::class.java)
            intent.putExtra("merge_forward_data", data)
            context.startActivity(intent)
        }
    }

}
