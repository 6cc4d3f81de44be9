/*
 * Shows a selectable contact list in a RecyclerView. When needRecentContact is false it loads the
 * friend list through a background action and receives the result in onStateChange; when true it
 * loads recent one-to-one chat partners through the IM user API. Each path that gets data fills
 * mAllList, drops any uid found in filterUids, copies the rest into mQueryList, then sorts and
 * refreshes on the main thread. Search input rebuilds mQueryList from mAllList, and addQuery and
 * delQuery change the adapter's checked set. initViews must run before initData, because the
 * loading dialog and adapter are created there.
 */
package com.telradex.view.activity.contacts.query.contacts

import android.annotation.SuppressLint
import android.support.design.widget.CheckableImageButton
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.IMSDK.imp.MsgImp
import com.telradex.R
import com.telradex.base.android.BaseFragment
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.SimpleUserModel
import com.telradex.extension.spell
import com.telradex.module.tools.ThreadPoolManager
import com.telradex.redux.action.FriendActionCreator
import com.telradex.redux.reduce.FriendReduce
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.ContactsState
import com.telradex.view.activity.contacts.sort.PinyinComparator
import com.telradex.view.widget.ItemDecorationLinearLetterNav
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

import kotlinx.android.synthetic.main.include_rcv_match_parent.*
import kotlinx.android.synthetic.main.recycler_empty_view.view.*

import java.util.Collections

/**
 * Constructor parameters set the behaviour: isShowQueryTeamEntrance adds a header row,
 * needRecentContact picks the data source, and needSortByName turns on pinyin sorting and the
 * letter navigation decoration.
 */
@SuppressLint("ValidFragment")
class QueryContactsFragment(private val isShowQueryTeamEntrance: Boolean,
                            private var filterUids: List<String>? = null,
                            private val listener: OnQueryContactsListener,
                            private val needRecentContact: Boolean = false,
                            private val needSortByName: Boolean = true
) : BaseFragment() {

    private lateinit var mAdapter: QueryContactsAdapter
    private lateinit var mEmptyView: View

    /**
     * mAllList is the full list after filterContacts has run, and every search starts from it.
     */
    private val mAllList = java.util.ArrayList<SimpleUserModel>()
    /**
     * The adapter and the letter decoration both hold this same list object, so it is changed in
     * place with clear and addAll and never reassigned.
     */
    private val mQueryList = java.util.ArrayList<SimpleUserModel>()

    private lateinit var mLoadingDialog: TelradexLoadingDialog

    override fun getLayoutRes(): Int {
        return R.layout.include_rcv_match_parent
    }

    override fun initViews(view: View) {
        val ctx = view.context
        mLoadingDialog = TelradexLoadingDialog(ctx)
                .setLoadingText("正在获取联系人数据, 请稍后...")

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = QueryContactsAdapter(context!!, mQueryList, listener)
        mRecyclerView.adapter = mAdapter

        if (isShowQueryTeamEntrance) {
            val headerView = mInflater.inflate(R.layout.item_fragment_send_group_chat, mRecyclerView, false)
            with(headerView) {
                findViewById<ImageView>(R.id.avatar).setImageResource(R.drawable.contacts_icon_group)
                findViewById<TextView>(R.id.nickname).text = "选择一个群"
                findViewById<CheckableImageButton>(R.id.btn_checked).run {
                    visibility = View.INVISIBLE
                }

                // 点击进入群
                setOnClickListener { listener.onTeamItemClick() }
            }

            mRecyclerView.addHeaderView(headerView)
        }
        if (needSortByName) {
            // The offset is 1 when the team header is present, so that letter positions skip the
            // header row.
            mRecyclerView.addItemDecoration(ItemDecorationLinearLetterNav(view.context, mQueryList, if (isShowQueryTeamEntrance) 1 else 0))
        }

        // 设置空View
        mEmptyView = LayoutInflater.from(context).inflate(R.layout.recycler_empty_view, view as ViewGroup, false)
        // The empty view is built here but attached only in onStateChange, and only when the
        // friend list comes back empty.
        Glide.with(this@QueryContactsFragment)
                .load(R.drawable.empty_data_all_contacts)
                .into(mEmptyView.iv_empty_data)
    }

    override fun initData() {
        mLoadingDialog.show()

        // On the friend path the loading dialog stays open until onStateChange receives
        // ACTION_GET_CONTACTS.
        if (!needRecentContact) {
            // 获取联系人列表
            ThreadPoolManager.execute {
                FriendActionCreator.getContacts()
            }
        } else {
            // The dialog closes as soon as this callback arrives. If the code is not CODE_0200 or
            // there are no recent contacts, the list stays blank and no empty view is added.
            MsgImp.queryRecentContacts { code, recentContacts ->
                mLoadingDialog.dismiss()
                if (code == ServerCodeType.CODE_0200 && recentContacts != null && recentContacts.isNotEmpty()) {
                    val simpleSets = arrayListOf<SimpleUserModel>()

                    // 过滤单聊
                    val singleChatContacts = recentContacts.filterTo(arrayListOf()) { it.sessionType == SessionTypeEnum.P2P }

                    // 获取用户信息
                    val accounts = singleChatContacts.map { it.contactId }
                    IMUserImp.fetchUserInformationMulti(accounts) { users ->
                        // 转换为简单用户
                        users?.forEach {
                            // The spelled form of the name becomes the key that PinyinComparator
                            // and queryUserInput use.
                            simpleSets.add(SimpleUserModel(it.account, it.avatar, it.name, it.name.spell()))
                        }

                        // 赋值简单用户
                        mAllList.clear()
                        mAllList.addAll(simpleSets)

                        // 过滤指定成员
                        filterContacts()

                        mQueryList.clear()
                        mQueryList.addAll(mAllList)

                        val handler = android.os.Handler(android.os.Looper.getMainLooper())
                        // The sort and refresh are posted to the main looper, because this
                        // callback has no guarantee of running on the UI thread.
                        handler.post { sortAndNotify() }
                    }
                }
            }
        }
    }

    override fun onStateChange(state: State) {
        if (state is ContactsState) {
            val className = context.toString().split("@")
            // The part of the context's default toString before "@" is its class name. When the
            // host is ContactsQueryCompatActivity, every state is ignored here.
            if (className.isNotEmpty() && className[0] == "com.telradex.view.activity.contacts.query.ContactsQueryCompatActivity") return

            // Other ContactsState types are ignored, so only the contacts load changes the list.
            if (state.type == FriendReduce.ACTION_GET_CONTACTS) {
                val contacts = state.contacts
                if (contacts != null && contacts.isNotEmpty()) {
                    mAllList.clear()
                    mAllList.addAll(contacts)

                    // 过滤指定成员
                    filterContacts()

                    mQueryList.clear()
                    mQueryList.addAll(mAllList)

                    val handler = android.os.Handler(android.os.Looper.getMainLooper())
                    handler.post { sortAndNotify() }
                } else {
                    val handler = android.os.Handler(android.os.Looper.getMainLooper())
                    handler.post {
                        mLoadingDialog.dismiss()
                        mRecyclerView?.addEmptyDataView(mEmptyView)
                    }
                }
            }
        } else if (state is CommonState<*>) {
            if (state.type == FriendReduce.ACTION_GET_CONTACTS) {
                // The safe cast returns null when data is not a List, and that case is handled the
                // same as an empty result.
                val result = state.data as? List<SimpleUserModel>
                if (result == null || result.isEmpty()) {
                    val handler = android.os.Handler(android.os.Looper.getMainLooper())
                    handler.post {
                        mLoadingDialog.dismiss()
                        mRecyclerView?.addEmptyDataView(mEmptyView)
                    }
                } else {
                    // 赋值简单用户
                    mAllList.clear()
                    mAllList.addAll(result)

                    // 过滤指定成员
                    filterContacts()

                    mQueryList.clear()
                    mQueryList.addAll(mAllList)

                    val handler = android.os.Handler(android.os.Looper.getMainLooper())
                    handler.post { sortAndNotify() }
                }
            }
        }
    }

    /**
     * Sorting runs on the calling thread. Closing the dialog and notifying the adapter are always
     * posted to the main looper, even when the caller is already on it.
     */
    private fun sortAndNotify() {
        if (needSortByName) {
            // 根据a-z进行排序
            Collections.sort(mQueryList, PinyinComparator())
        }

        val handler = android.os.Handler(android.os.Looper.getMainLooper())
        handler.post {
            mLoadingDialog.dismiss()
            mAdapter.notifyDataSetChanged()
        }
    }

    fun addQuery(querys: List<String>) {
        // Every contact in mAllList whose uid appears in querys is added to the adapter's checked
        // collection.
        val checked = mAdapter.mCheckedContacts
        checked.addAll(mAllList.filterTo(arrayListOf()) { querys.contains(it.uid) })
        mAdapter.notifyDataSetChanged()
    }

    fun delQuery(uid: String) {
        // Matches are first copied into a new list and then removed, so the checked collection is
        // never changed while it is being filtered.
        mAdapter.mCheckedContacts.removeAll(mAdapter.mCheckedContacts.filterTo(arrayListOf()) { it.uid == uid })
        mAdapter.notifyDataSetChanged()
    }

    private fun filterContacts() {
        // 去除 filterUids 中的成员
        if (mAllList.isNotEmpty() && filterUids != null) {
            // The loop walks backwards so that removeAt does not shift entries that have not been
            // checked yet. For example, with [a, b, c] and b filtered, c at index 2 is kept, b at
            // index 1 is removed, and a stays at index 0.
            for (index in mAllList.size -1 downTo 0) {
                for (i in filterUids!!.indices) {
                    if (mAllList[index].uid == filterUids!![i]) {
                        mAllList.removeAt(index)
                        break
                    }
                }
            }
        }
    }

    /**
     * Empty input restores the whole of mAllList. Any other input narrows mQueryList, and either
     * way the result is re-sorted.
     */
    fun queryUserInput(str: CharSequence) {
        mQueryList.clear()
        if (TextUtils.isEmpty(str)) {
            mQueryList.addAll(mAllList)
        } else {
            // The spelling match ignores case but the nickname match does not. For example, "ZH"
            // matches the spelling "zhangsan", but it matches a nickname only if "ZH" appears
            // there exactly.
            mAllList.filterTo(mQueryList) { it.spell.toLowerCase().contains(str.toString().toLowerCase()) or it.nickname.contains(str) }
        }
        sortAndNotify()
    }
}
