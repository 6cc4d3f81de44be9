/*
 * Runs a search screen that looks up either users or labels by keyword and shows the results in
 * one list view whose adapter is swapped to match the search type. Typing searches at once with
 * the current type, and the two tab handlers switch the type, recolor the tabs and search again.
 * User results come back through onStateChange as a CommonState for
 * UserReduce.ACTION_SEARCH_BY_KEYWORD. Label results come back through the presenter's success and
 * error callbacks. Each result list is shared with its adapter, so it is cleared and refilled in
 * place and then the adapter is notified.
 */
package com.telradex.view.activity.find

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.User
import com.telradex.extension.addSimpleTextChange
import com.telradex.extension.disContent
import com.telradex.extension.exception
import com.telradex.extension.getInput
import com.telradex.extension.shouldVisible
import com.telradex.extension.toast
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.presenter.SquarePresenter
import com.telradex.redux.action.UserActionCreator
import com.telradex.redux.reduce.UserReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.activity.home.SquareDetailActivity
import com.telradex.view.adapter.FriendSearchAdapter
import com.telradex.view.adapter.SimpleLabelAdapter
import kotlinx.android.synthetic.main.activity_key_search.*

class KeySearchActivity : BaseActivity(), SquareContract.View {

    private val searchPresenter: SquarePresenter by lazy {
        (SquarePresenter())
    }
    // The adapter keeps a reference to friendSearchSets, so that list must be changed in place and
    // never reassigned, or the adapter will show stale data.
    private val friendAdapter: FriendSearchAdapter by lazy {
        (FriendSearchAdapter(this, friendSearchSets))
    }
    private val TYPE_USER = 1
    private val TYPE_LABEL = 2
    // Starts as a user search, so typing before any tab is tapped searches users.
    private var currentSearchType = TYPE_USER
    // Tapping a label opens SquareDetailActivity with 1 and the tapped label as the key.
    private val labelSearchAdapter: SimpleLabelAdapter by lazy {
        (SimpleLabelAdapter(this, labelDatas) { key ->
            SquareDetailActivity.start(this, 1, key)
        })
    }
    val labelDatas = ArrayList<String>()
    var friendSearchSets: MutableList<User> = ArrayList()


    override fun getLayoutId(): Int {
        return R.layout.activity_key_search
    }

    // The presenter is attached before the text listener is set, so a search started by typing
    // always has a view to report to.
    override fun initViews() {
        wrv_key_search.layoutManager = LinearLayoutManager(this)
        searchPresenter?.attachView(this)
        // Each text change toggles the clear icon and searches. Empty text skips the search and
        // leaves the last results on screen.
        search_keyword.addSimpleTextChange {
            iv_delete.shouldVisible(it.isNotEmpty())
            requestSearch(it)
        }

        // Clearing the text fires the text watcher again, which hides the clear icon.
        iv_delete.setOnClickListener({
            search_keyword.setText("")
        })

    }


    private fun requestSearch(key: String) {
        if (key.isNotEmpty()) {
            realSearch(key)
        }
    }


    override fun showLoading() {

    }

    // The cast is unchecked. Data that is not a List is ignored, and the old label results stay.
    override fun success(type: Int, data: Any) {
        when (type) {
            // label search result
            27 -> {
                (data as? List<String>)?.let {
                    resetLastLabelSets()
                    labelDatas.addAll(it)
                    labelSearchAdapter.notifyDataSetChanged()
                }
            }
        }

    }

    override fun error(type: Int, data: Any) {
        when (type) {
            27 -> {
                toast(data.toString())
                resetLastLabelSets()
            }
        }
    }

    // Notifies only when there was something to remove, so clearing an empty list causes no
    // redraw.
    private fun resetLastLabelSets() {
        if (labelDatas.isNotEmpty()) {
            labelDatas.clear()
            labelSearchAdapter.notifyDataSetChanged()
        }
    }

    override fun dismissLoading() {

    }

    override fun onStateChange(state: State) {
        when (state) {
            is CommonState<*> -> renderCommonState(state)
        }
    }

    // The adapter is updated inside runOnUiThread, so the list is refilled on the main thread. Any
    // non-success result clears the friend list and shows a toast.
    private fun renderCommonState(state: CommonState<*>) {
        when (state.type) {
            UserReduce.ACTION_SEARCH_BY_KEYWORD ->
                runOnUiThread {
                    if (state.result == State.RESULT_SUCCESS) {
                        exception {
                            (state.data as? List<User>)?.let {
                                resetLastFriendSets()
                                friendSearchSets.addAll(it)
                                friendAdapter.notifyDataSetChanged()
                            }
                        }
                    } else {
                        toast("未搜索到相关结果")
                        resetLastFriendSets()
                    }
                }
        }
    }

    fun resetLastFriendSets() {
        friendSearchSets.clear()
        friendAdapter.notifyDataSetChanged()
    }


    fun onCancle(view: View) {
        onBackPressed()
    }

    // Index 0 here and 1 in onSearchLabel match the order of the tabs in refreshTextColor's array.
    fun onSearchUser(view: View) {
        currentSearchType = TYPE_USER
        refreshTextColor(0)
        checkKey { realSearch(it) }
    }

    fun onSearchLabel(view: View) {
        currentSearchType = TYPE_LABEL
        refreshTextColor(1)
        checkKey { realSearch(it) }
    }

    // The adapter is set before the request goes out, so results land in the adapter that matches
    // the type. A type that matches neither branch does nothing.
    private fun realSearch(key: String) {

        if (currentSearchType == TYPE_USER) {
            wrv_key_search.adapter = friendAdapter
            UserActionCreator.searchUserByKeyword(key)
        } else if (currentSearchType == TYPE_LABEL) {
            wrv_key_search.adapter = labelSearchAdapter
            searchPresenter.searchLabel(key)
        }
    }

    // Empty input shows a toast and does not search. getSearchKey is read again before it is
    // passed on.
    private fun checkKey(successBlock: (key: String) -> Unit) {
        if (getSearchKey().isEmpty()) {
            toast("搜索内容不能为空")
        } else {
            successBlock(getSearchKey())
        }
    }

    private fun getSearchKey(): String {
        return search_keyword.getInput()
    }

    // Only the tab whose index equals targetIndex gets the first color from disContent. For
    // example, 1 gives the label tab "#c1a4f7" and the user tab "#999999".
    private fun refreshTextColor(targetIndex: Int) {
        for ((index, trgView) in arrayOf<View>(tv_search_by_user, tv_search_by_label).withIndex()) {
            (trgView as TextView).setTextColor(Color.parseColor("#c1a4f7".disContent(index == targetIndex, "#999999")))
        }

    }


    companion object {

        /**
         * Needs only a Context because the screen takes no extras.
         */
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, KeySearchActivity::class.java))
        }

    }


}
