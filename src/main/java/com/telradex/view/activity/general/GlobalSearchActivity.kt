package com.telradex.view.activity.general

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.RecordSearchItem
import com.telradex.extension.addSimpleTextChange
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.redux.action.IMActionCreator
import com.telradex.redux.reduce.IMReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.activity.session.main.SessionActivity
import com.telradex.view.activity.session.main.SessionHistoryActivity
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_global_search.*

/**
 * 全局搜索：按关键字查找好友、群聊和聊天记录
 */
class GlobalSearchActivity : BaseActivity() {

    private val mResults = linkedMapOf<String, List<RecordSearchItem>>("p2p" to emptyList(), "team" to emptyList(), "msg" to emptyList())
    private val mItems = ArrayList<RecordSearchItem>()
    private lateinit var mAdapter: SearchAdapter
    private var mKeyword = ""

    override fun getLayoutId(): Int = R.layout.activity_global_search

    override fun initViews() {
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
                .addTitleText("搜索")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
                .apply()
        mAdapter = SearchAdapter(this, mItems)
        rv_global_search.layoutManager = LinearLayoutManager(this)
        rv_global_search.adapter = mAdapter
        et_global_search.addSimpleTextChange { search(it.toString().trim()) }
    }

    private fun search(keyword: String) {
        mKeyword = keyword
        mResults.keys.forEach { mResults[it] = emptyList() }
        refresh()
        // An empty keyword would match every entry, so nothing is searched for it.
        if (keyword.isEmpty()) return
        mResults.keys.forEach { IMActionCreator.searchAllSessions(keyword, it, "$TAG:$keyword") }
    }

    private fun refresh() {
        mItems.clear()
        mResults.values.forEach { mItems.addAll(it) }
        mAdapter.notifyDataSetChanged()
    }

    override fun onStateChange(state: State) {
        if (state !is CommonState<*> || state.type != IMReduce.ACTION_SEARCH_ALL_SESSION || state.tag?.toString()?.startsWith("$TAG:") != true) return
        @Suppress("UNCHECKED_CAST")
        val data = state.data as? Map<String, List<RecordSearchItem>> ?: return
        val keyword = state.tag.toString().removePrefix("$TAG:")
        runOnUiThread {
            // Answers for an older keyword are dropped.
            if (keyword != mKeyword || mKeyword.isEmpty()) return@runOnUiThread
            data.forEach { (type, list) -> mResults[type] = list }
            refresh()
        }
    }

    private class SearchAdapter(ctx: Context, datas: MutableList<RecordSearchItem>) : CommonRecyclerAdapter<RecordSearchItem>(ctx, datas) {

        override fun getLayoutRes(data: RecordSearchItem?, position: Int): Int = android.R.layout.simple_list_item_2

        override fun convert(holder: CommonViewHolder, data: RecordSearchItem, position: Int) {
            holder.setText(android.R.id.text1, data.nickname)
            holder.setText(android.R.id.text2, when (data.type) {
                "p2p" -> "联系人"
                "team" -> "群聊"
                else -> data.content
            })
            holder.itemView.setOnClickListener {
                // A message hit opens the history at that message, the others open the chat.
                if (data.type == "msg") SessionHistoryActivity.start(it.context, data.sessionId, data.sessionType, data.timestramp)
                else SessionActivity.start(it.context, data.sessionId, data.sessionType)
            }
        }
    }

    companion object {
        private const val TAG = "GlobalSearchActivity"

        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, GlobalSearchActivity::class.java))
        }
    }
}
