/*
 * Shows one chat conversation, either one-to-one or group, as a reverse-ordered message list with
 * a custom title bar, a saved background image and a multi-select action bar. Messages come in as
 * states through onStateChange: pull results are filtered and merged by displayPullMessages, while
 * live sends and receipts go through displayNewReceived. Both paths write into mMessages and
 * mImageUrls, which are shared with SessionAdapter. A non-positive pause-mode anchor time and a
 * first-pull timestamp of -1 mean "live": otherwise newer incoming messages are held back or live
 * updates are ignored. Multi-select state is kept in three parallel selection lists that the
 * bottom panel and the forwarding path read.
 */
package com.telradex.view.activity.session.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telradex.IMSDK.imp.TeamImp
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseActivity
import com.telradex.base.android.BaseFragment
import com.telradex.base.reduce.State
import com.telradex.data.entity.UserTeamModel
import com.telradex.extension.SP_KEY_PASUEMODE_ANCHOR_MSG_CONTENT
import com.telradex.extension.SP_KEY_PASUEMODE_ANCHOR_MSG_TIME
import com.telradex.extension.SP_KEY_SESSION_BKG
import com.telradex.extension.spGet
import com.telradex.extension.spPut
import com.telradex.extension.spRemove
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.library.recyclerView.wrap.WrapRecyclerView
import com.telradex.redux.action.IMActionCreator
import com.telradex.redux.reduce.FriendReduce
import com.telradex.redux.reduce.IMReduce
import com.telradex.redux.reduce.MessageObserverReduce
import com.telradex.redux.reduce.TeamReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.activity.contacts.officialAccount.services.TelradexServiceOfficialAccount
import com.telradex.view.activity.contacts.query.ContactsQueryActivity
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachment
import com.telradex.view.activity.session.customMsgAttachment.data.MergeForwardData
import com.telradex.view.activity.session.function.teamManager.TeamManagerActivity
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.activity.session.messageView.support.MessageViewHelper
import com.telradex.view.activity.session.setting.P2PSettingActivity
import com.telradex.view.activity.session.setting.TeamSettingActivity
import com.telradex.view.widget.FunctionPanel
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.circleView.CircleNavView
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum

import java.util.Date
import java.util.LinkedList

/**
 * The fragment is both the listener for the multi-select FunctionPanel and the adapter's
 * check/uncheck callback target, so selections made in list rows land in the lists below.
 */
class SessionFragment : BaseFragment(), FunctionPanel.OnItemClickListener, SessionAdapter.OnSessionAdapterListener {

    override fun getLayoutRes(): Int = R.layout.fragment_session

    private lateinit var mAdapter: SessionAdapter
    /**
     * Icons are added with integer tags (1 back, 2 settings), and later code looks up the settings
     * icon by tag 2 to hide it.
     */
    internal lateinit var mToolbar: CommonToolbar
    private lateinit var mTitleView: View

    private lateinit var mSessionId: String
    private lateinit var mSessionType: SessionTypeEnum
    /**
     * -1 means a live conversation. Any other value opens the chat at that moment in history,
     * hides the settings icon, and makes the live-update handlers in onStateChange ignore new,
     * status-changed and revoked messages.
     */
    internal var mFirstPullTimestamp: Long = -1
    /**
     * Selects which pull action pullMessages dispatches and which pull result state onStateChange
     * accepts.
     */
    private var mIsPullFromNet = false

    private var isPulling = false
    /**
     * Time of the newest message when pause mode was turned on, or -1 when it is off; incoming
     * messages newer than it are not shown.
     */
    private var mPauseModeAnchorTime = -1L

    /**
     * Ordered newest first: index 0 is the newest message and, with the reversed layout manager,
     * is drawn at the bottom.
     */
    private var mMessages = LinkedList<IMMessage>()
    /**
     * Image URLs with no duplicates, handed to the adapter alongside mMessages and kept in step by
     * addToImageList and removeMessage.
     */
    private var mImageUrls = ArrayList<String>()

    /**
     * Every checked message, used by delete.
     */
    private val mCheckedAll = ArrayList<IMMessage>()
    /**
     * Checked messages of a forwardable type (text, image, file, audio, video); always a subset of
     * mCheckedAll.
     */
    private val mCheckedSupportForward = ArrayList<IMMessage>()
    /**
     * Checked image, video and file messages; a subset of mCheckedSupportForward, used by save.
     */
    private val mCheckedSupportSave = ArrayList<IMMessage>()
    /**
     * Filled only by the merge-forward action and cleared only when multi-select is switched on,
     * so it survives the picker round trip until handleForwardMessages reads it.
     */
    private val mMergeForwardDatas = ArrayList<MergeForwardData>()

    companion object {
        fun newInstance(
                sessionId: String,
                sessionType: SessionTypeEnum,
                isPullFromNet: Boolean = false,
                firstPullTimestamp: Long = -1): SessionFragment {
            return SessionFragment().apply {
                this.arguments = Bundle().apply {
                    this.putString("sessionId", sessionId)
                    // The session type is stored as an int: 0 for P2P, 1 for anything else, so
                    // onCreate restores any non-P2P type as Team.
                    this.putInt("sessionType", if (sessionType == SessionTypeEnum.P2P) 0 else 1)
                    this.putLong("firstPullTimestamp", firstPullTimestamp)
                    this.putBoolean("isPullFromNet", isPullFromNet)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must come from newInstance; a missing bundle or sessionId throws here.
        mSessionId = arguments!!.getString("sessionId")!!
        mSessionType = if (arguments!!.getInt("sessionType") == 0) SessionTypeEnum.P2P else SessionTypeEnum.Team
        mFirstPullTimestamp = arguments!!.getLong("firstPullTimestamp")
        mIsPullFromNet = arguments!!.getBoolean("isPullFromNet")
        // Tells the messaging SDK that no conversation is currently being viewed.
        NIMClient.getService(MsgService::class.java).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None)
    }

    override fun initTitle(view: View) {
        // P2P and team sessions inflate different title layouts, and setupP2PTitle and
        // setupTeamTitle look up view ids in the matching one.
        val mLayout = if (mSessionType == SessionTypeEnum.P2P) R.layout.title_chat_p2p else R.layout.title_chat_team
        mTitleView = mInflater.inflate(mLayout, view as ViewGroup, false)

        mToolbar = CommonToolbar.Builder(view)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setBackgroundColor(Color.WHITE)
                .addCustomTitle(mTitleView)
                .addLeftIcon(1, R.drawable.ic_back, 15, 15) { (context as Activity).onBackPressed() }
                .addRightIcon(2, R.drawable.chat_icon_settings, 20, 20) {
                    if (mSessionType == SessionTypeEnum.P2P) {
                        P2PSettingActivity.start(
                                context!!,
                                mSessionId
                        )
                    } else {
                        TeamSettingActivity.start(
                                context!!,
                                mSessionId,
                                UserMainInfo.myUid
                        )
                    }
                }
                .apply()

        // The settings icon is hidden for the chat with oneself, for a history view opened at a
        // timestamp, and for the official account; team sessions hide it again in setupTeamTitle.
        if (
                mSessionId == UserMainInfo.myUid
                || mFirstPullTimestamp != -1L
                || TelradexServiceOfficialAccount.isTelradexOfficialAccount(mSessionId)
        ) {

            mToolbar.getViewByTag<ImageView>(2).visibility = View.GONE
        }

        if (mSessionType == SessionTypeEnum.P2P) setupP2PTitle() else setupTeamTitle()
    }

    override fun initViews(view: View) {
        getView()!!.findViewById<WrapRecyclerView>(R.id.mRecyclerView).run {
            // reverseLayout = true puts adapter position 0 at the bottom, which is why the newest
            // message is kept at the head of mMessages.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
            mAdapter = SessionAdapter(context, mMessages, mImageUrls, this@SessionFragment)
            adapter = mAdapter
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            // Paging is driven by hitting either edge. At the top (cannot scroll up) the oldest
            // loaded message's time anchors an older pull, and at the bottom the newest one
            // anchors a newer pull; pullMessages' isPulling flag drops repeat calls while one is
            // in flight.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    if (mMessages.isEmpty()) return

                    if (!rv.canScrollVertically(-1)) {
                        pullMessages(mMessages.last.time, QueryDirectionEnum.QUERY_OLD)
                    }
                    if (!rv.canScrollVertically(1)) {
                        pullMessages(mMessages.first.time, QueryDirectionEnum.QUERY_NEW)
                    }
                }
            })
        }

        // The background URI saved per session by handleChangedSessionBkg is reloaded here; with
        // nothing saved, an empty string is loaded.
        Glide.with(context)
                .load(context!!.spGet(SP_KEY_SESSION_BKG(mSessionId), "") as String).asBitmap()
                .into(getView()!!.findViewById<ImageView>(R.id.mIvSessionBkg))

        getView()!!.findViewById<TextView>(R.id.mTvMultiCheckedCancel).setOnClickListener {
            closeMultiChecked()
        }

        getView()!!.findViewById<FunctionPanel>(R.id.mBottomMultiCheckedControl).run {
            setColumnCount(4)
            lockedImageSizeByDisplayWidth(16)
            setTextColor(ContextCompat.getColor(context, R.color.gray))

            // The four label strings added here are the same keys that onFunctionPanelItemClick
            // matches on, so renaming one means changing both places.
            addFunction(R.drawable.chat_multi_checked_multi_forward, "合并转发")
            addFunction(R.drawable.chat_multi_checked_onebyone, "逐条转发")
            addFunction(R.drawable.chat_multi_checked_delete, "删除")
            addFunction(R.drawable.chat_multi_checked_save, "保存")
            setOnItemClickListener(this@SessionFragment)
        }
    }

    override fun initData() {
        // Restores pause mode for this session across fragment instances; -1 when it was never set
        // or was turned off.
        mPauseModeAnchorTime = context!!.spGet(SP_KEY_PASUEMODE_ANCHOR_MSG_TIME(mSessionId), -1L) as Long
        if (mMessages.isNotEmpty()) mAdapter.notifyDataSetChanged()
        // Both the granted and the denied path run the same first pull; a denial only adds a
        // toast. The first pull goes back in time from firstPullTimestamp when it is positive,
        // otherwise from now.
        ActivityTaskStack.getTop().requestRuntimePermissions(arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ), object : BaseActivity.GrantedResult() {
            override fun onGranted(context: Context) {
                pullMessages(if (mFirstPullTimestamp > 0) mFirstPullTimestamp else Date().time, QueryDirectionEnum.QUERY_OLD)
            }

            override fun onDenied(context: Context) {
                context.toast("必要权限缺失, 您可能无法正常获取图片消息")
                pullMessages(if (mFirstPullTimestamp > 0) mFirstPullTimestamp else Date().time, QueryDirectionEnum.QUERY_OLD)
            }
        })
    }

    override fun onMsgChecked(data: IMMessage) {
        // Each checked message goes into up to three lists by type: e.g. an image enters all
        // three, audio enters all and forward, and any other type enters only mCheckedAll.
        mCheckedAll.add(data)
        if (data.msgType == MsgTypeEnum.text
                || data.msgType == MsgTypeEnum.image
                || data.msgType == MsgTypeEnum.file
                || data.msgType == MsgTypeEnum.audio
                || data.msgType == MsgTypeEnum.video
        ) {
            mCheckedSupportForward.add(data)
            if (data.msgType == MsgTypeEnum.image
                    || data.msgType == MsgTypeEnum.video
                    || data.msgType == MsgTypeEnum.file
            ) {
                mCheckedSupportSave.add(data)
            }
        }
    }

    /**
     * Mirror of onMsgChecked: it removes the message from the same lists by the same type rules,
     * so the three lists stay nested subsets.
     */
    override fun onMsRemoved(data: IMMessage) {
        mCheckedAll.remove(data)
        if (data.msgType == MsgTypeEnum.text
                || data.msgType == MsgTypeEnum.image
                || data.msgType == MsgTypeEnum.file
                || data.msgType == MsgTypeEnum.audio
                || data.msgType == MsgTypeEnum.video
        ) {
            mCheckedSupportForward.remove(data)
            if (data.msgType == MsgTypeEnum.image
                    || data.msgType == MsgTypeEnum.video
                    || data.msgType == MsgTypeEnum.file
            ) {
                mCheckedSupportSave.remove(data)
            }
        }
    }

    override fun onFunctionPanelItemClick(v: View, itemName: String, position: Int) {
        // An empty selection shows a tip and returns before closeMultiChecked, so multi-select
        // mode stays open.
        if (mCheckedAll.isEmpty()) {
            ActivityTaskStack.getTop().tips(msg = "您暂未选择任何数据")
            return
        }
        when (itemName) {
            "合并转发" -> if (mCheckedSupportForward.isNotEmpty()) {
                // Converts the forwardable selection into merge-forward data and then opens the
                // contact picker; handleForwardMessages later sees mMergeForwardDatas non-empty
                // and sends merged messages instead of one by one.
                mMergeForwardDatas.addAll(MergeForwardData.Utils.imm2mfm(mCheckedSupportForward))
                ContactsQueryActivity.start(
                        ActivityTaskStack.getTop(),
                        3
                )
            } else {
                ActivityTaskStack.getTop().tips(msg = "您选择的消息暂未支持合并转发")
            }
            "逐条转发" -> if (mCheckedSupportForward.isNotEmpty()) {
                ContactsQueryActivity.start(
                        ActivityTaskStack.getTop(),
                        3
                )
            } else {
                ActivityTaskStack.getTop().tips(msg = "您选择的消息暂未支持逐条转发")
            }
            "删除" -> for (item in mCheckedAll) {
                IMActionCreator.deleteChattingHistory(item)
            }
            "保存" -> if (mCheckedSupportSave.isNotEmpty()) {
                ActivityTaskStack.getTop().tips(msg = "正在为您批量保存")
                // Runs only on image, video and file messages, whose attachments are cast to
                // FileAttachment here.
                MessageViewHelper.saveToLocal(mCheckedSupportSave.map { it.attachment as FileAttachment })
            } else {
                ActivityTaskStack.getTop().tips(msg = "您选择的消息暂未支持保存")
            }
        }
        // Leaves multi-select after any action. The toggle state this dispatches does not clear
        // the selection lists, because clearing happens only when multi-select turns on, so
        // forwarding can still read them later.
        closeMultiChecked()
    }

    private fun setupP2PTitle() {
        // For the chat with oneself the fetched name is replaced by a fixed label, and the avatar
        // below by a local drawable.
        UserMainInfo.fetchName(mSessionId) { _, name -> mTitleView.findViewById<TextView>(R.id.tv_title_name).text = if (mSessionId == UserMainInfo.myUid) "我的电脑" else name }
        UserMainInfo.fetchAvatar(mSessionId) { _, avatar ->
            if (mSessionId == UserMainInfo.myUid) {
                mTitleView.findViewById<ImageView>(R.id.avatar).setImageResource(R.drawable.avatar_my_computer)
            } else {
                // If the fragment is detached when the avatar arrives, the callback returns
                // without loading.
                Glide.with(context?.let { it } ?: return@fetchAvatar)
                        .load(avatar)
                        .error(R.drawable.avatar_default_contacts)
                        .into(mTitleView.findViewById<ImageView>(R.id.avatar))
            }
        }
        mTitleView.setOnClickListener {
            if (mSessionId != UserMainInfo.myUid && !TelradexServiceOfficialAccount.isTelradexOfficialAccount(mSessionId)) {
                // The profile screen takes an int id, so this needs a numeric session id; the self
                // chat and the official account are excluded first.
                UserProfileActivity.start(context!!, mSessionId.toInt())
            }
        }
    }

    private fun setupTeamTitle() {
        // Team sessions always hide the settings icon (tag 2), even when initTitle left it
        // visible.
        mToolbar.getViewByTag<ImageView>(2).visibility = View.GONE

        val mName = mTitleView.findViewById<TextView>(R.id.tv_title_name)
        val mAvatars = mTitleView.findViewById<CircleNavView>(R.id.cnv_team_avatars)

        //群基本信息队列
        val teamModel = TeamImp.queryTeamBlock(mSessionId)
        // Team info is read in place and its result used right away; a null team or name leaves
        // the title text unchanged.
        teamModel?.name?.let { mName.text = it }
        //群成员头像队列
        mAvatars.apply {
            // Configures the stacked avatar strip and clear()s it, so repeated calls from
            // resetToolbarTitle rebuild it instead of adding to it.
            setImageSize(38)
            setLeftOffset(3)
            setMaxCount(6)
            setImageBorder(5, Color.WHITE)
            clear()
            // The trailing "more" image opens team management only while the user is still a
            // member; a null teamModel makes the tap do nothing.
            setEllipsisImage(R.drawable.chat_ic_more, true) {
                teamModel?.run {
                    if (this.isMyTeam) TeamManagerActivity.start(context, mSessionId)
                    else ActivityTaskStack.getTop().tips(msg = "您已不在该群中")
                }
            }
            notifyDataSetChanged()
        }

        // Member avatars are filled in asynchronously after the empty strip is shown; each member
        // gets a new circle view and a matching entry, and a detached fragment aborts the whole
        // loop.
        TeamImp.queryMemberList(mSessionId) { _, members ->
            members?.run {
                for (item in this) {
                    Glide.with(context ?: return@queryMemberList)
                            .load(UserMainInfo.fetchAvatarLocal(item.account))
                            .error(R.drawable.avatar_default_picture)
                            .into(mAvatars.getNewCircleImageViewWithListener(item.account))
                    mAvatars.addImageUris(item.account, null)
                }
            }
        }
    }

    /**
     * The flag is set before dispatching so that the ACTION_TOGGLE_MULTI_CHECKED_MESSAGES handler
     * sees false and hides the bottom bar.
     */
    private fun closeMultiChecked() {
        MessageViewHelper.isMultiChecked = false
        IMActionCreator.toggleMultiCheckedMessages()
    }

    private fun pullMessages(timestamp: Long, queryDirection: QueryDirectionEnum) {
        // Only one pull runs at a time. The flag is cleared when the pull's result state arrives,
        // whether or not it carries messages.
        if (isPulling) return
        isPulling = true

        // The query anchor is an empty message stamped one millisecond past the given time.
        val message = MessageBuilder.createEmptyMessage(mSessionId, mSessionType, timestamp + 1)
        if (mIsPullFromNet) {
            IMActionCreator.pullMessagesFromNet(
                    message,
                    when (queryDirection) {
                        // The network pull bounds its range Integer.MAX_VALUE milliseconds (about
                        // 24.8 days) from the anchor in the query direction. The sum is done in
                        // Long, e.g. anchor 1000 gives an old bound of 1000 - 2147483647 =
                        // -2147482647 with no overflow.
                        QueryDirectionEnum.QUERY_OLD -> timestamp + 1 - Integer.MAX_VALUE
                        QueryDirectionEnum.QUERY_NEW -> timestamp + 1 + Integer.MAX_VALUE
                    },
                    queryDirection)
        } else {
            IMActionCreator.pullMessages(message, queryDirection)
        }
    }

    /**
     * Merges one pull result and then releases the isPulling lock taken by pullMessages.
     */
    private fun displayPullMessages(messages: List<IMMessage>) {
        // Keeps only messages of this session whose uuid is not already loaded, so overlapping
        // pages and repeated edge pulls add nothing twice.
        messages.filter { item ->
            item.sessionId == mSessionId &&
                    mMessages.all { inner -> inner.uuid != item.uuid }
        }.run {
            // Outgoing messages are always added. Incoming ones are added while pause mode is off,
            // or when they are not newer than the anchor: with anchor 500, an incoming message at
            // 500 is shown and one at 501 is not.
            this.forEach { item ->
                if (item.direct == MsgDirectionEnum.Out) {
                    addToMessageList(item)
                } else {
                    if (mPauseModeAnchorTime > 0) {
                        if (item.time <= mPauseModeAnchorTime) {
                            addToMessageList(item)
                        }
                    } else {
                        addToMessageList(item)
                    }
                }
            }
        }
        isPulling = false
    }

    /**
     * Handles single messages pushed live (sent, resent, received); history views with a
     * first-pull timestamp ignore them entirely.
     */
    private fun displayNewReceived(msg: IMMessage) {
        if (msg.sessionId == mSessionId && mFirstPullTimestamp == -1L) {
            if (mMessages.any { it.uuid == msg.uuid }) return //displayed item
            // In pause mode, live messages from the peer account are dropped, while the user's own
            // messages still show.
            if (mPauseModeAnchorTime > 0 && msg.fromAccount == mSessionId) return
            // The image URL is recorded at once, while the list insert is posted to the main
            // looper, because the state callbacks are not assumed to run on the UI thread.
            addToImageList(msg)
            Handler(Looper.getMainLooper()).post {
                mMessages.addFirst(msg)
                mAdapter.notifyItemInserted(0)
                view!!.findViewById<WrapRecyclerView>(R.id.mRecyclerView).scrollToPosition(0)
                if (msg.msgType == MsgTypeEnum.notification) {
                    resetToolbarTitle()
                }
            }
        }
    }

    //添加消息到消息列表
    private fun addToMessageList(msg: IMMessage) {
        // A message newer than the current head goes to the front (position 0, the bottom).
        // Otherwise it goes to the end: with head time 100, a message at 150 is prepended and one
        // at 80 appended.
        if (mMessages.isEmpty() || (msg.time > mMessages.first.time)) {
            mMessages.addFirst(msg)
            mAdapter.notifyItemInserted(0)
        } else {
            mMessages.addLast(msg)
            // After addLast, the new item sits at size - 1.
            mAdapter.notifyItemInserted(mMessages.size - 1)
        }
        // Called after the message is already in mMessages, so addToImageList compares against a
        // list that includes it.
        addToImageList(msg)
    }

    private fun addToImageList(msg: IMMessage) {
        val attachment = msg.attachment as? ImageAttachment
        attachment?.run {
            // Skips attachments with no URL and URLs already listed. A URL whose message is newer
            // than the current last (oldest) item goes to the front; otherwise it goes to the end.
            if (this.url != null && mImageUrls.none { it == this.url }) {
                if (mMessages.isNotEmpty() && msg.time > mMessages.last.time) {
                    mImageUrls.add(0, this.url)
                } else {
                    mImageUrls.add(this.url)
                }
            }
        }
    }

    /**
     * Refreshes the title after a notification message or a nickname change. P2P also tells the
     * adapter that names changed; teams rebuild the whole title strip.
     */
    private fun resetToolbarTitle() {
        if (mSessionType == SessionTypeEnum.P2P) {
            UserMainInfo.fetchName(mSessionId) { _, name ->
                mTitleView.findViewById<TextView>(R.id.tv_title_name).text = name
                mAdapter.notifyUserNicknameChanged()
            }
        } else {
            setupTeamTitle()
        }
    }

    private fun removeMessage(msg: IMMessage) {
        // Matches by uuid rather than by reference, because the removed message arrives as a
        // separate object from a state; a message that is not loaded is ignored.
        val index = mMessages.indexOfFirst { it.uuid == msg.uuid }
        if (index == -1) return
        mMessages.removeAt(index)
        mAdapter.notifyItemRemoved(index)

        // Also drops the first matching image URL.
        val attachment = msg.attachment as? ImageAttachment
        attachment?.run {
            if (this.url != null) {
                val imageIndex = mImageUrls.indexOfFirst { it == this.url }
                if (imageIndex != -1) mImageUrls.removeAt(imageIndex)
            }
        }
    }

    private fun handleChangedSessionBkg(uri: String) {
        // The string "-1" means reset: the saved key is removed and a plain white background is
        // shown. Any other value is saved and loaded as the new background.
        val toastMsg = if (uri == "-1") {
            context!!.spRemove(SP_KEY_SESSION_BKG(mSessionId))
            view!!.findViewById<ImageView>(R.id.mIvSessionBkg).setImageResource(R.color.white)
            "聊天背景已还原"
        } else {
            context!!.spPut(SP_KEY_SESSION_BKG(mSessionId), uri)
            Glide.with(context)
                    .load(uri)
                    .asBitmap()
                    .into(view!!.findViewById<ImageView>(R.id.mIvSessionBkg))
            "聊天背景更换成功"
        }
        context!!.toast(toastMsg)
    }

    /**
     * For every target one of three sources is used, in order: the single message held in
     * MessageViewHelper.forwardingMessage, then any merge-forward data, then each forwardable
     * checked message one by one. An empty target list sends nothing.
     */
    private fun handleForwardMessages(targetIds: List<String>, sessionTypeEnum: SessionTypeEnum) {
        if (targetIds.isEmpty()) return
        targetIds.forEach { targetId ->
            when {
                MessageViewHelper.forwardingMessage != null ->
                    MessageViewHelper.forwardingMessage?.run {
                        MessageSend.forwardMessage(targetId, sessionTypeEnum, this)
                    }
                mMergeForwardDatas.isNotEmpty() ->
                    mMergeForwardDatas.forEach { MessageSend.sendMergeForwardMessage(targetId, sessionTypeEnum, it) }
                else ->
                    if (mCheckedSupportForward.isNotEmpty()) mCheckedSupportForward.forEach { MessageSend.forwardMessage(targetId, sessionTypeEnum, it) }
            }
        }
    }

    private fun getMsgSimpleContent(msg: IMMessage): String {
        // Builds the short text saved with the pause-mode anchor. Custom attachments with a known
        // type code get a fixed bracketed label; unknown custom types and messages with null
        // content give an empty string.
        when (msg.attachment) {
            is CustomMsgAttachment -> {
                when ((msg.attachment as CustomMsgAttachment).type) {
                    9 -> return "[个人明信片]"
                    3 -> return "[贴图消息]"
                    6 -> return "[福包消息]"
                    7 -> return "[转账消息]"
                    5 -> return "[转发消息]"
                    8 -> return "[链接转发]"
                    else -> {
                    }
                }
            }
            else -> if (msg.content != null) return msg.content
        }
        return ""
    }

    override fun onStateChange(state: State) {
        // Only CommonState values are handled; any other State is ignored.
        state as? CommonState<*> ?: return

        when (state.type) {
            //拉取消息
            IMReduce.ACTION_PULL_MESSAGE,
            IMReduce.ACTION_PULL_MESSAGE_FROM_NET -> when (state.type) {
                IMReduce.ACTION_PULL_MESSAGE_FROM_NET -> {
                    // A network pull result is ignored when this fragment pulls locally. A failed
                    // or empty result still clears isPulling, or every later pull would be
                    // blocked.
                    if (!mIsPullFromNet) return
                    if (state.result != State.RESULT_SUCCESS) {
                        isPulling = false
                        return
                    }
                    val messages = state.data as List<IMMessage>? ?: run { isPulling = false; return }
                    displayPullMessages(messages)
                }
                else -> {
                    // Local pull results are used without checking state.result; only null data is
                    // treated as the end of the pull.
                    val messages = state.data as List<IMMessage>? ?: run { isPulling = false; return }
                    displayPullMessages(messages)
                }
            }
            //发送消息
            IMReduce.ACTION_SEND_MESSAGE -> {
                // A message sent here is shown through the same path as a received one, so its
                // uuid check stops a double entry.
                state.data?.run {
                    displayNewReceived(this as IMMessage)
                }
            }
            //重发消息
            IMReduce.ACTION_RESEND_MESSAGE -> {
                // A resent message is added if missing and, in either case, its row status is
                // refreshed.
                state.data?.run {
                    val message = this as IMMessage
                    displayNewReceived(message)
                    mAdapter.notifyMsgStatusChanged(message)
                }
            }
            //观察者模式
            MessageObserverReduce.ACTION_RECEIVE_MESSAGES_OBSERVER ->
                (state.data as? List<IMMessage>)?.run {
                    // Each received message is checked alone against session, duplicates and pause
                    // mode.
                    for (item in this) displayNewReceived(item)
                }
            //消息状态变化反馈
            MessageObserverReduce.ACTION_MESSAGE_STATUS_CHANGED_OBSERVER -> {
                // Skips failures, history views and null data; otherwise it registers a possibly
                // new image URL and refreshes the message's row.
                if (state.result != State.RESULT_SUCCESS) return
                if (mFirstPullTimestamp != -1L) return
                state.data ?: return
                with(state.data as IMMessage) {
                    addToImageList(this)
                    mAdapter.notifyMsgStatusChanged(this)
                }
            }
            //单条聊天记录删除
            IMReduce.ACTION_DEL_CHATTING_HISTORY -> {
                if (state.data != null) (state.data as? IMMessage)?.run { removeMessage(this) }
            }
            //聊天记录清除
            IMReduce.ACTION_CLEAR_CHATTING_HISTORY -> {
                // A clear for another session is ignored. Both lists are emptied together so the
                // adapter never sees image URLs without their messages.
                val targetId = state.data as? String ?: return
                if (targetId != mSessionId) return
                mImageUrls.clear()
                mMessages.clear()
                mAdapter.notifyDataSetChanged()
                IMActionCreator.fetchRecentContacts()
            }
            //撤回消息
            IMReduce.ACTION_REVOKE_MESSAGE -> {
                // A failed revoke only shows a tip. A success removes the message locally and, in
                // live mode, posts a tip message half a second later.
                if (state.result != State.RESULT_SUCCESS) {
                    ActivityTaskStack.getTop().tips(msg = "消息撤回失败, 请稍后重试...")
                    return
                }
                if (state.data == null) return
                val message = state.data as? IMMessage ?: return
                if (message.sessionId != mSessionId) return
                removeMessage(message)
                if (mFirstPullTimestamp == -1L) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        MessageSend.sendTipsMessage(mSessionId, mSessionType, "您成功撤回一条消息")
                    }, 500)
                }
            }
            //撤回消息[网易云]
            MessageObserverReduce.ACTION_REVOKE_MESSAGE_OBSERVER -> {
                // A revoke by the other side is handled only in live mode, for this session, and
                // for incoming messages, so the user's own revokes are not also handled here.
                val message = state.data as? IMMessage ?: return
                if (mFirstPullTimestamp != -1L) return
                if (message.sessionId != mSessionId) return
                if (message.direct != MsgDirectionEnum.In) return

                removeMessage(message)
                Handler(Looper.getMainLooper()).postDelayed({
                    MessageSend.sendTipsMessage(mSessionId, mSessionType, "对方撤回一条消息")
                }, 500)
            }
            //修改会话背景
            "BP_CHANGE_NOTICE" -> handleChangedSessionBkg(state.data as String)
            //选择转发目标完成
            "ACTION_CHECKED_CONTACTS_COMPACT" -> {
                (state.data as? ArrayList<UserTeamModel>)?.run {
                    // Picked entries are split by type: type 1 is treated as a user and any other
                    // type as a team, and each group is forwarded with its matching session type.
                    val users = ArrayList<String>()
                    val teams = ArrayList<String>()
                    forEach {
                        if (it.type == 1) {
                            users.add(it.id)
                        } else {
                            teams.add(it.id)
                        }
                    }
                    if (users.isNotEmpty()) handleForwardMessages(users, SessionTypeEnum.P2P)
                    if (teams.isNotEmpty()) handleForwardMessages(teams, SessionTypeEnum.Team)
                }
            }
            "ACTION_CHECKED_CONTACTS" -> {
                // Forwards to users. After a second the leftover state is cleared: multi-select is
                // closed if still open and the single forwarding message is dropped.
                state.data ?: return
                handleForwardMessages(state.data as List<String>, SessionTypeEnum.P2P)
                Handler(Looper.getMainLooper()).postDelayed({
                    if (MessageViewHelper.isMultiChecked) {
                        MessageViewHelper.isMultiChecked = false
                        IMActionCreator.toggleMultiCheckedMessages()
                    }
                    MessageViewHelper.forwardingMessage = null
                }, 1000)
            }
            "ACTION_CHECKED_TEAMS" -> {
                state.data ?: return
                handleForwardMessages(state.data as List<String>, SessionTypeEnum.Team)
                // Same cleanup as for contacts, but after five seconds.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (MessageViewHelper.isMultiChecked) {
                        MessageViewHelper.isMultiChecked = false
                        IMActionCreator.toggleMultiCheckedMessages()
                    }
                    MessageViewHelper.forwardingMessage = null
                }, 5000)
            }
            //好友昵称修改
            "NICKNAME_CHANGE" -> {
                resetToolbarTitle()
            }
            //我在群中的昵称变化
            TeamReduce.ACTION_CHANGED_MY_TEAM_NICK -> mAdapter.notifyUserNicknameChanged()
            //免打扰模式
            FriendReduce.ACTION_PAUSE_MODE_TOGGLE -> {
                // A non-Boolean payload is ignored.
                val open = state.data as? Boolean ?: return
                if (open) {
                    // Turning pause mode on saves the newest message as the anchor. With no
                    // messages loaded, the current time is the anchor and the content is empty.
                    val anchorMsg = mMessages.peekFirst()
                    // Both values are stored per session: initData reads the time back on the next
                    // open, and the content comes from getMsgSimpleContent.
                    mPauseModeAnchorTime = anchorMsg?.time ?: Date().time
                    context!!.spPut(SP_KEY_PASUEMODE_ANCHOR_MSG_TIME(mSessionId), mPauseModeAnchorTime)
                    context!!.spPut(SP_KEY_PASUEMODE_ANCHOR_MSG_CONTENT(mSessionId), anchorMsg?.let { getMsgSimpleContent(it) } ?: "")
                } else {
                    mPauseModeAnchorTime = -1L
                    context!!.spRemove(SP_KEY_PASUEMODE_ANCHOR_MSG_TIME(mSessionId))
                    context!!.spRemove(SP_KEY_PASUEMODE_ANCHOR_MSG_CONTENT(mSessionId))
                    // Turning pause mode off clears the list and pulls again from now, so incoming
                    // messages held back while it was on become visible.
                    mMessages.clear()
                    mAdapter.notifyDataSetChanged()
                    pullMessages(Date().time, QueryDirectionEnum.QUERY_OLD)
                    IMActionCreator.fetchRecentContacts()
                }
            }
            //多选模式
            IMReduce.ACTION_TOGGLE_MULTI_CHECKED_MESSAGES -> {
                // The selection lists and the single forwarding message are reset only when
                // multi-select turns on. Turning it off leaves them in place for a pending
                // forward.
                if (MessageViewHelper.isMultiChecked) {
                    //禁用转发功能
                    MessageViewHelper.forwardingMessage = null
                    mCheckedAll.clear()
                    mCheckedSupportForward.clear()
                    mCheckedSupportSave.clear()
                    mMergeForwardDatas.clear()
                }
                // The bottom bar follows the shared flag, and a full adapter refresh lets every
                // row show or hide its check box.
                view!!.findViewById<LinearLayout>(R.id.mBottomMultiCheckedContainer).visibility = if (MessageViewHelper.isMultiChecked) View.VISIBLE else View.GONE
                mAdapter.notifyDataSetChanged()
            }
        }
    }
}
