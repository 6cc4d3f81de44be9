package com.telradex.view.activity.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.MIMUser
import com.telradex.extension.toast
import com.telradex.redux.action.FriendActionCreator
import com.telradex.redux.reduce.FriendReduce
import com.telradex.redux.state.GetBlackListState
import com.telradex.redux.state.StringState
import com.telradex.view.adapter.BlackListAdapter
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.include_rcv_wrap_content.*

/**
 * 黑名单：列出被拉黑的用户，可移出黑名单
 */
class BlackListActivity : BaseActivity() {

    private val mList = ArrayList<MIMUser>()
    private lateinit var mAdapter: BlackListAdapter

    override fun getLayoutId(): Int = R.layout.include_rcv_wrap_content

    override fun initViews() {
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
                .addTitleText("黑名单")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
                .apply()
        mAdapter = BlackListAdapter(this, mList)
        mAdapter.onItemRemoveListener = { data, _ -> FriendActionCreator.removeFromBlackList(data.account) }
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
    }

    override fun initData() {
        FriendActionCreator.getBlackList()
    }

    override fun onStateChange(state: State) {
        when (state) {
            is GetBlackListState -> if (state.type == FriendReduce.ACTION_GET_BLACK_LIST) runOnUiThread {
                mList.clear()
                state.list?.let { mList.addAll(it) }
                mAdapter.notifyDataSetChanged()
            }
            is StringState -> if (state.type == FriendReduce.ACTION_REMOVE_FROM_BLACK_LIST) runOnUiThread {
                if (state.result == State.RESULT_SUCCESS) {
                    mList.removeAll { it.account == state.msg }
                    mAdapter.notifyDataSetChanged()
                    toast("移出成功")
                } else {
                    toast("移出失败")
                }
            }
        }
    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, BlackListActivity::class.java))
        }
    }
}
