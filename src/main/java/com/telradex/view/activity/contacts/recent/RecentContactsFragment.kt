/*
 * Shows the recent-conversation list: a toolbar with contacts, search and more-menu icons over a
 * WrapRecyclerView whose adapter reads mList directly. Data arrives through onStateChange, which
 * passes fetched or observed contact lists to dealRecentContacts. dealRecentContacts folds every
 * stranger conversation into one entry with uid "strager", replaces existing rows by uid and
 * re-sorts pinned first, newest first. Pin, unpin and delete taps from the adapter change mList in
 * place, persist through IMActionCreator and notify the adapter of the moved or removed row. The
 * same state stream also switches the unread-new-friends contacts icon and the connection status
 * header.
 */
package com.telradex.view.activity.contacts.recent

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseFragment
import com.telradex.base.reduce.State
import com.telradex.data.config.Config
import com.telradex.data.entity.RecentContactsModel
import com.telradex.extension.SP_KEY_HAVE_UNREAD_NEW_FRIENDS_MSG
import com.telradex.extension.spGet
import com.telradex.library.recyclerView.wrap.WrapRecyclerView
import com.telradex.module.imp.GeneralImp
import com.telradex.redux.action.IMActionCreator
import com.telradex.redux.reduce.FriendReduce
import com.telradex.redux.reduce.IMReduce
import com.telradex.redux.reduce.MessageObserverReduce
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.SimpleState
import com.telradex.view.activity.contacts.category.ContactsCategoryActivity
import com.telradex.view.activity.general.GlobalSearchActivity
import com.telradex.view.widget.dialog.TelradexSwipeMenuDialog
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.util.Collections
import java.util.LinkedList

/**
 * 最近联系人界面
 */
class RecentContactsFragment : BaseFragment(), OnRecentContactsOptionListener {

    /**
     * 最近联系人集合
     */
    private val mList = LinkedList<RecentContactsModel>()

    /**
     * 适配器
     */
    private lateinit var mAdapter: RecentContactsAdapter

    private lateinit var mToolbar: CommonToolbar

    /**
     * 左侧通信录图标
     */
    private lateinit var mIvLeftContactsIcon: ImageView

    /**
     * 底部弹出对话框
     */
    private lateinit var mSwipeMenuDialog: TelradexSwipeMenuDialog

    /**
     * 是否存在未读的新好友批复信息消息
     */
    private var mIsHaveUnreadNewFriendsMessage = false

    override fun getLayoutRes(): Int {
        return R.layout.include_rcv_match_parent
    }

    override fun initTitle(view: View) {
        // Icons are registered with tags 1, 2 and 3; tag 1 is looked up afterwards so its image
        // can be swapped between the plain and the unread-message contacts drawable.
        mToolbar = CommonToolbar.Builder(view)
                .setBackgroundColor(Color.WHITE)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
                .addLeftIcon(1, R.drawable.chat_icon_contacts, 25, 25, {
                    // The flag is read when the icon is tapped, so the category screen gets the
                    // latest value set by initViews or onStateChange.
                    ContactsCategoryActivity.start(context!!, mIsHaveUnreadNewFriendsMessage)
                })
                .addRightIcon(2, R.drawable.chat_icon_search, 20, 20, {
                    GlobalSearchActivity.start(context!!)
                })
                .addRightIcon(3, R.drawable.genaral_icon_more, {
                    // mSwipeMenuDialog is a lateinit assigned in initViews, so this tap only works
                    // once initViews has run.
                    mSwipeMenuDialog.show()
                })
                .apply()
        mIvLeftContactsIcon = mToolbar.getViewByTag(1) as ImageView
    }

    override fun initViews(view: View) {
        // The empty view is inflated against the view parameter only to get layout params, since
        // attachToRoot is false.
        getView()!!.findViewById<WrapRecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter receives mList itself and this fragment as its listener, so pin, unpin
            // and delete taps come back to the onContacts methods below, and every change to mList
            // has to be followed by a notify call.
            mAdapter = RecentContactsAdapter(context, mList, this@RecentContactsFragment)
            adapter = mAdapter
            //设置空展示
            val emptyView = LayoutInflater.from(context).inflate(R.layout.recycler_empty_view, view as ViewGroup, false)
            Glide.with(this@RecentContactsFragment)
                    .load(R.drawable.empty_data_recent_contacts)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(emptyView.findViewById<ImageView>(R.id.iv_empty_data))
            addEmptyDataView(emptyView)
        }
        //初始化侧滑对话框
        mSwipeMenuDialog = TelradexSwipeMenuDialog(context!!)
        //取出本地SharedPreference存储的是否有未读新朋友信息
        //左侧联系人图标按该状态展示
        mIsHaveUnreadNewFriendsMessage = context!!.spGet(SP_KEY_HAVE_UNREAD_NEW_FRIENDS_MSG(), false)
        // Uses mIvLeftContactsIcon from initTitle; if initTitle had not run yet, this lateinit
        // access would throw.
        mIvLeftContactsIcon.setImageResource(if (mIsHaveUnreadNewFriendsMessage) R.drawable.chat_icon_contacts_message else R.drawable.chat_icon_contacts)
    }

    override fun initData() {
        // Only starts the fetch; the list is rebuilt when the ACTION_FETCH_RECENT_CONTACTS state
        // reaches onStateChange.
        IMActionCreator.fetchRecentContacts()
    }

    /**
     * 排序：置顶的在前，其余按时间倒序
     */
    private fun sortRecentContacts(list: List<RecentContactsModel>) {
        // Collections.sort reorders the given list in place, so callers pass mList itself.
        if (list.isEmpty())
            return
        // Only bit 0 of tag counts as pinned: tag 1 against tag 0 gives 1 - 0 = 1 > 0, so the
        // pinned item returns -1 and goes first; tag 2 has bit 0 clear and sorts like an unpinned
        // item.
        Collections.sort(list, Comparator<RecentContactsModel> { extra1, extra2 ->
            if ((extra1.tag and 1L) - (extra2.tag and 1L) != 0L) {
                return@Comparator if ((extra1.tag and 1L) - (extra2.tag and 1L) > 0) {
                    -1
                } else {
                    1
                }
            } else {
                // Within the same group newer goes first: longTime 200 against 100 gives 100 > 0,
                // so -1 puts 200 ahead; equal times return 0 and keep their order because the sort
                // is stable.
                val longTime = extra1.longTime - extra2.longTime
                return@Comparator if (longTime == 0L) {
                    0
                } else {
                    if (longTime > 0) -1 else 1
                }
            }
        })
    }

    /**
     * 置顶
     */
    override fun onContactsSticky(data: RecentContactsModel) {
        data.tag = 1
        IMActionCreator.updateRecentContactsTag(data.uid, data.tag)
        // The position is taken before sorting so notifyItemMoved can move the row from its old
        // slot to the new one.
        var oldPosition = mList.indexOf(data)

        sortRecentContacts(mList)
        var newPosition = mList.indexOf(data)
        mAdapter.notifyItemMoved(oldPosition, newPosition)
        // Scrolls to the top so the newly pinned row, now among the first items, is visible.
        view!!.findViewById<WrapRecyclerView>(R.id.mRecyclerView).scrollToPosition(0)
    }

    override fun onContactsCancelSticky(data: RecentContactsModel) {
        // With tag 0 the sort places this row after every item whose tag has bit 0 set, ordered
        // among the rest by longTime.
        data.tag = 0
        IMActionCreator.updateRecentContactsTag(data.uid, data.tag)
        var oldPosition = mList.indexOf(data)
        sortRecentContacts(mList)
        var newPosition = mList.indexOf(data)
        mAdapter.notifyItemMoved(oldPosition, newPosition)
        view!!.findViewById<WrapRecyclerView>(R.id.mRecyclerView).scrollToPosition(0)
    }

    override fun onContactsDelete(data: RecentContactsModel) {
        //移除信息
        val position = mList.indexOf(data)
        // mList shrinks before the adapter is told, so the adapter's count already matches when
        // notifyItemRemoved runs.
        mList.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        mAdapter.notifyUnreadCountChanged()
        // The local row goes first, then the delete is sent by uid; for the merged stranger entry
        // that uid is "strager".
        IMActionCreator.delRecentContacts(data.uid)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs only when the fragment becomes visible while Config.OSS_END_POINT is still empty,
        // and only if ActivityTaskStack has a top activity; otherwise nothing happens.
        if (isVisibleToUser && Config.OSS_END_POINT.isEmpty()) { // 界面可见，且配置尚未获取到
            ActivityTaskStack.getTop()?.let {
                // The list is cleared before setupConfig and the refetch, so the next fetch
                // rebuilds it instead of merging into old rows.
                mList.clear()
                mAdapter.notifyDataSetChanged()

                GeneralImp.setupConfig(it, "")
                IMActionCreator.fetchRecentContacts()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume tells the NIM message service that no conversation is open, using
        // MSG_CHATTING_ACCOUNT_NONE with session type None.
        NIMClient.getService(MsgService::class.java).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None)
    }

    override fun onStateChange(state: State) {
        //netease各种状态
        if (state is SimpleState) {
            // New-friend tips are handled both as SimpleState and as CommonState; both set the
            // flag only on RESULT_SUCCESS, so any other result shows the plain icon.
            if (state.type == FriendReduce.ACTION_NEW_FRIEND_TIPS) {//通知新朋友提示
                mIsHaveUnreadNewFriendsMessage = state.result == State.RESULT_SUCCESS
                mIvLeftContactsIcon.setImageResource(if (mIsHaveUnreadNewFriendsMessage) R.drawable.chat_icon_contacts_message else R.drawable.chat_icon_contacts)
            }
        } else if (state is CommonState<*>) {
            when (state.type) {
                //从redux中拉取最近联系人
                IMReduce.ACTION_FETCH_RECENT_CONTACTS -> {
                    //类型不符时忽略
                    val recentContacts = state.data as? List<RecentContactsModel> ?: return
                    //全量拉取时重建陌生人合并项
                    mList.removeAll { it.uid == "strager" }
                    dealRecentContacts(recentContacts)
                }
                //观察最近联系人
                MessageObserverReduce.ACTION_RECEIVE_RECENT_CONTACTS_OBSERVER -> {
                    val recentContacts = state.data as? List<RecentContactsModel> ?: return
                    dealRecentContacts(recentContacts)
                }
                //用户昵称变更
                "NICKNAME_CHANGE" -> {
                    // A nickname change triggers a full refetch instead of editing rows in place.
                    IMActionCreator.fetchRecentContacts()
                }
                //新朋友消息提示
                FriendReduce.ACTION_NEW_FRIEND_TIPS -> {
                    mIsHaveUnreadNewFriendsMessage = state.result == State.RESULT_SUCCESS
                    mIvLeftContactsIcon.setImageResource(if (mIsHaveUnreadNewFriendsMessage) R.drawable.chat_icon_contacts_message else R.drawable.chat_icon_contacts)
                }
                //netease在线状态
                MessageObserverReduce.ACTION_ONLINE_STATUS_OBSERVER -> {
                    // Data that is not a StatusCode ends the handler; only NET_BROKEN and LOGINING
                    // show the header, every other code hides it.
                    val code = state.data as? StatusCode ?: return
                    when (code) {
                        StatusCode.NET_BROKEN -> {
                            view!!.findViewById<TextView>(R.id.mTvStatusHeader).visibility = View.VISIBLE
                            view!!.findViewById<TextView>(R.id.mTvStatusHeader).text = "当前网络不可用"
                        }
                        StatusCode.LOGINING -> {
                            view!!.findViewById<TextView>(R.id.mTvStatusHeader).visibility = View.VISIBLE
                            view!!.findViewById<TextView>(R.id.mTvStatusHeader).text = "正在登录中..."
                        }
                        else -> {
                            view!!.findViewById<TextView>(R.id.mTvStatusHeader).visibility = View.GONE
                        }
                    }
                }
                //netease网页端web端在线
                MessageObserverReduce.ACTION_ONLINE_CLIENT_OBSERVER -> {
                    // Shares mTvStatusHeader with the online-status branch, so whichever state
                    // arrives last decides the header; any value other than "online", including
                    // null, hides it.
                    val from = state.data as? String
                    if ("online" == from) {
                        view!!.findViewById<TextView>(R.id.mTvStatusHeader).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.mTvStatusHeader).text = "Web客户端在线"
                    } else {
                        view!!.findViewById<TextView>(R.id.mTvStatusHeader).visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * 处理请求回来的 最近联系人
     * 处理重点：陌生人消息体合并
     */
    private fun dealRecentContacts(recentContacts: List<RecentContactsModel>) {
        //遍历
        //判断请求回来的最近联系人消息是不是陌生人
        recentContacts.forEach {
            // A row counts as a stranger if its uid is already "strager" or its extension map has
            // a "messageExt" key; all such rows collapse into one mList entry.
            if (it.uid == "strager" || (it.extension.isNotEmpty() && it.extension.containsKey("messageExt"))) {
                //如果是陌生人
                val oldStragerData = mList.filter { it.uid == "strager" }
                //最近联系人中已有陌生人
                if (oldStragerData.isNotEmpty()) {
                    //设置帐号
                    if (!oldStragerData[0].stragerSets.contains(it.account)) {
                        // Each account is added to stragerSets once; msgContent and longTime then
                        // take the incoming row's values, and unread counts add up, so 2 existing
                        // plus 3 incoming gives 5.
                        oldStragerData[0].stragerSets.add(it.account)
                    }
                    //设置信息
                    oldStragerData[0].msgContent = it.msgContent
                    //设置时间
                    oldStragerData[0].longTime = it.longTime
                    //更新未读消息
                    oldStragerData[0].unreadCount += it.unreadCount
                } else {
                    //插入虚拟uid
                    it.uid = "strager"
                    // The first stranger row becomes the merged entry, with its uid rewritten to
                    // "strager" and its own account starting stragerSets.
                    it.stragerSets.add(it.account)

                    mList.add(it)
                }
            } else {
                //最近联系人中的请求回来的不是陌生人
                //使用uid——>判断contacts中有没有重复的
                for (index in (mList.lastIndex downTo 0)) {
                    // Searches from the end and removes only the first match, then the fresh row
                    // is appended; the sort afterwards restores its place.
                    if (mList[index].uid == it.uid) {
                        mList.remove(mList[index])
                        break
                    }
                }
                mList.add(it)
            }
        }
        //置顶的放到集合首部，其余按时间排序
        sortRecentContacts(mList)
        // Redraws all rows because merging, removal and sorting can move many items at once.
        mAdapter.notifyDataSetChanged()
        mAdapter.notifyUnreadCountChanged()
    }
}
