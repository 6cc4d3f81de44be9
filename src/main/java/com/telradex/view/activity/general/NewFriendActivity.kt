/*
 * Runs the screen for adding friends and for reviewing incoming friend requests, using one
 * RecyclerView that each mode points at a different adapter and top margin. The launch type read
 * from the intent sets the title and decides whether the list starts with system notifications or
 * with user search results. Typing in the search box switches between the search row and the
 * add-friend panel, and tapping the search row dispatches a keyword search. Search results and
 * system message queries come back through onStateChange, which posts each update to the UI thread
 * before changing the shared lists. Agree and reject taps go to FriendPresenter, and a scanned QR
 * string goes to GeneralImp.
 */
package com.telradex.view.activity.general

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.data.entity.User
import com.telradex.extension.addSimpleTextChange
import com.telradex.extension.disContent
import com.telradex.extension.dp2px
import com.telradex.extension.exception
import com.telradex.extension.toast
import com.telradex.module.imp.GeneralImp
import com.telradex.mvp.contract.FriendContract
import com.telradex.mvp.presenter.FriendPresenter
import com.telradex.redux.action.IMActionCreator
import com.telradex.redux.action.UserActionCreator
import com.telradex.redux.reduce.IMReduce
import com.telradex.redux.reduce.UserReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.activity.home.PhoneContactsActivity
import com.telradex.view.adapter.FriendSearchAdapter
import com.telradex.view.adapter.SystemNotifyAdapter
import com.telradex.view.widget.toolbar.CommonToolbar
import com.netease.nimlib.sdk.msg.constant.SystemMessageType
import com.netease.nimlib.sdk.msg.model.SystemMessage

class NewFriendActivity : BaseActivity(), FriendContract.View {
    override fun getLayoutId(): Int {
        return R.layout.activity_new_friend
    }

    companion object {
        /**
         * 新的好友
         */
        val TYPE_NEW_FRIEND = 1

        /**
         * 添加好友进入
         */
        val TYPE_ADD_FRIEND = 2

        /**
         * 接受别人的添加
         */

        val TYPE_FRIEND_AGREE = 3
        /**
         * 拒绝别人的添加
         */

        val TYPE_FRIEND_REJECT = 4


        /**
         * Writes the type under the "type" extra that parseIntent reads back.
         */
        fun start(ctx: Context, type: Int) {
            val intent = Intent(ctx, NewFriendActivity::class.java)
            intent.putExtra("type", type)
            ctx.startActivity(intent)
        }
    }

    /**
     * Defaults to 1, which is TYPE_NEW_FRIEND, when the extra is absent. initViews reads it for
     * the title and the adapter choice, so it must already hold the launch value by then.
     */
    var type = 1

    override fun parseIntent() {
        type = intent.getIntExtra("type", 1)
    }


    var adapter: FriendSearchAdapter? = null
    var systemAdapter: SystemNotifyAdapter? = null
    var friendSearchSets: MutableList<User> = mutableListOf()
    var systemNotify: MutableList<SystemMessage> = mutableListOf()
    /**
     * Holds the newest request per sender account and persists across queries, so a later query
     * merges into earlier results instead of replacing them.
     */
    var filterFriendRequest: MutableMap<String, SystemMessage> = mutableMapOf()

    /**
     * Created on first use, which is attachView at the start of initViews.
     */
    val friendPresenter by lazy {
        FriendPresenter()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initViews() {
        friendPresenter.attachView(this)
        CommonToolbar.Builder(this)
            .addTitleText(disContent("添加好友", type == TYPE_ADD_FRIEND, "新的好友"))
            .addGeneralBackIcon(R.drawable.ic_back) { onBackPressed() }
            .setBackgroundColorResource(R.color.white)
            .setTextColorRes(R.color.black)
            .apply()


        (findViewById<LinearLayout>(R.id.ll_new_friend_control2)).visibility = View.VISIBLE



        // The search adapter is attached first; for TYPE_NEW_FRIEND it is replaced below by the
        // notification adapter.
        findViewById<RecyclerView>(R.id.rcv_new_friend_notify).layoutManager = LinearLayoutManager(this)
        adapter = FriendSearchAdapter(this, friendSearchSets)
        findViewById<RecyclerView>(R.id.rcv_new_friend_notify).adapter = adapter

        // Clearing the text returns to the add-friend panel, which also empties earlier search
        // results when the screen is not in new-friend mode.
        findViewById<EditText>(R.id.mEditText).addSimpleTextChange {
            if (it.isEmpty()) {
                showAddFriendPanel()
            } else {
                showSearchUserPanel()
            }
        }

        findViewById<RelativeLayout>(R.id.rl_new_friend_control1).setOnClickListener {
            // The call returns nothing here; results arrive later as ACTION_SEARCH_BY_KEYWORD in
            // renderCommonState.
            UserActionCreator.searchUserByKeyword(findViewById<EditText>(R.id.mEditText).text.toString())
        }

        if (type == TYPE_NEW_FRIEND) {
            // The lambda's type parameter shadows the field. Agree maps to presenter code 2 and
            // reject to 3, with both string arguments empty.
            systemAdapter = SystemNotifyAdapter(this, systemNotify) { type, uid ->
                when (type) {
                    TYPE_FRIEND_AGREE -> {
                        friendPresenter.addFriend(uid, 2, "", "")
                    }
                    TYPE_FRIEND_REJECT -> {
                        friendPresenter.addFriend(uid, 3, "", "")
                    }
                }
            }
            findViewById<RecyclerView>(R.id.rcv_new_friend_notify).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rcv_new_friend_notify).adapter = systemAdapter
            // The messages come back through renderCommonState under
            // ACTION_QUERY_SYSTEM_MESSAGE_BLOCK.
            IMActionCreator.querySystemMessagesBlock(0, 50)
        }


        findViewById<RelativeLayout>(R.id.rl_new_friend_saoyisao).setOnClickListener {
            // The permission request goes through the activity on top of ActivityTaskStack, and
            // the scanner opens only if CAMERA is granted.
            ActivityTaskStack.getTop().requestRuntimePermissions(
                arrayOf(Manifest.permission.CAMERA),
                object : BaseActivity.GrantedResult() {
                    override fun onGranted(context: Context) {
                        QRCodeActivity.start(this@NewFriendActivity)
                    }
                }
            )
        }
    }

    /**
     * Opens phone contacts only after READ_CONTACTS is granted.
     */
    fun onPhoneContact(view: View) {
        ActivityTaskStack.getTop().requestRuntimePermissions(
            arrayOf(Manifest.permission.READ_CONTACTS),
            object : BaseActivity.GrantedResult() {
                override fun onGranted(context: Context) {
                    PhoneContactsActivity.start(this@NewFriendActivity)
                }
            }
        )
    }

    private fun showSearchUserPanel() {
        findViewById<RelativeLayout>(R.id.rl_new_friend_control1).visibility = View.VISIBLE
        (findViewById<LinearLayout>(R.id.ll_new_friend_control2)).visibility = View.GONE
        // An 80 dp top margin keeps the list below the visible search row.
        findViewById<RecyclerView>(R.id.rcv_new_friend_notify).layoutParams = generatePanelLayoutParams(80)
    }

    /**
     * Changes the RecyclerView's existing params in place and returns that same object. The cast
     * requires a FrameLayout parent and throws ClassCastException otherwise.
     */
    private fun generatePanelLayoutParams(topMargin: Int): FrameLayout.LayoutParams {
        with(findViewById<RecyclerView>(R.id.rcv_new_friend_notify).layoutParams as FrameLayout.LayoutParams) {
            this.setMargins(0, dp2px(topMargin), 0, 0)
            return this
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun showAddFriendPanel() {
        (findViewById<LinearLayout>(R.id.ll_new_friend_control2)).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_new_friend_control1).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rcv_new_friend_notify).layoutParams = generatePanelLayoutParams(160)
        // New-friend mode restores the notification list. Other modes show the search adapter with
        // an emptied list.
        if (type == TYPE_NEW_FRIEND) {
            findViewById<RecyclerView>(R.id.rcv_new_friend_notify).adapter = systemAdapter
        } else {
            findViewById<RecyclerView>(R.id.rcv_new_friend_notify).adapter = adapter
            friendSearchSets.clear()
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Presenter results are not handled here; the screen changes only through onStateChange.
     */
    override fun success(type: Int, data: Any) {

    }

    override fun error(type: Int, data: Any) {

    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    /**
     * States other than CommonState are ignored.
     */
    override fun onStateChange(state: State) {
        if (state is CommonState<*>) {
            renderCommonState(state)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun renderCommonState(state: CommonState<*>) {
        when (state.type) {
            IMReduce.ACTION_QUERY_SYSTEM_MESSAGE_BLOCK -> {
                runOnUiThread {
                    exception {
                        @Suppress("UNCHECKED_CAST")
                        (state.data as? List<SystemMessage>)?.forEach { message ->
                            if (message.type == SystemMessageType.AddFriend || message.type == SystemMessageType.ApplyJoinTeam) {
                                if (filterFriendRequest.containsKey(message.fromAccount)) {
                                    if (filterFriendRequest[message.fromAccount]!!.time < message.time) {
                                        filterFriendRequest[message.fromAccount] = message
                                    }
                                } else {
                                    filterFriendRequest[message.fromAccount] = message
                                }
                            }
                        }

                        // Rebuilt from the map each time. mutableMapOf keeps insertion order, so
                        // each sender keeps the position of its first appearance.
                        systemNotify.clear()
                        for (notify in filterFriendRequest) {
                            systemNotify.add(notify.value)
                        }
                        // The notification adapter is refreshed only when at least one request is
                        // stored.
                        if (filterFriendRequest.isNotEmpty()) {
                            systemAdapter!!.notifyDataSetChanged()
                        }
                    }

                }
            }

            UserReduce.ACTION_SEARCH_BY_KEYWORD -> {
                runOnUiThread {
                    if (state.result == State.RESULT_SUCCESS) {
                        exception {
                            @Suppress("UNCHECKED_CAST")
                            (state.data as? List<User>)?.let {
                                // A successful search hides both control panels and sets the
                                // list's margins to zero, so the results fill the frame.
                                findViewById<LinearLayout>(R.id.ll_new_friend_control2).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.rl_new_friend_control1).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.rcv_new_friend_notify).layoutParams =
                                    (findViewById<RecyclerView>(R.id.rcv_new_friend_notify).layoutParams as FrameLayout.LayoutParams).also { params ->
                                        params.setMargins(0, 0, 0, 0)
                                    }
                                findViewById<RecyclerView>(R.id.rcv_new_friend_notify).adapter = adapter
                                friendSearchSets.clear()
                                // Replaces the previous results rather than appending to them.
                                friendSearchSets.addAll(it)
                                adapter!!.notifyDataSetChanged()

                            }
                        }
                    } else {
                        // Any non-success result shows a "no related results found" toast and
                        // leaves the list unchanged.
                        toast("未搜索到相关结果")

                    }
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only the QR scan request code is handled. It needs RESULT_OK and a non-null "data"
            // string extra before the text is passed to realQRCodeDeal.
            RequestCode.REQUEST_QRCODE_SCAN -> {
                if (resultCode == RESULT_OK && data != null) {
                    data.getStringExtra("data")?.run {
                        GeneralImp.realQRCodeDeal(this@NewFriendActivity, this)
                    }
                }
            }
            else -> {

            }
        }
    }
}
