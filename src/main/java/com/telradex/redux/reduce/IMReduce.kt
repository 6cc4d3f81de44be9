/*
 * Handles instant-messaging actions by their type string. It reads its arguments from the action's
 * payload map, works through MsgImp, FriendImp, IMUserImp and the NIM SDK services, and reports
 * the outcome through the supplied call callback as a CommonState. Each emitted state carries the
 * action constant, a result code, optional data and, in most branches, the payload's "tag" passed
 * back unchanged so callers can match replies to requests. Some branches emit at once, others only
 * from inside the callbacks they hand to MsgImp, and fetching recent contacts can emit twice.
 * Payload values are read with !! and hard casts, so a missing key or a wrong boxed type throws
 * instead of producing a failure state.
 */
package com.telradex.redux.reduce

import android.os.Handler
import android.os.Looper
import com.telradex.IMSDK.imp.FriendImp
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.IMSDK.imp.MsgImp
import com.telradex.base.android.App
import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.RecordSearchItem
import com.telradex.extension.isConnected
import com.telradex.extension.spPut
import com.telradex.extension.SP_KEY_HAVE_UNREAD_RECENT_CONTACTS_MSG
import com.telradex.module.imp.OssImp
import com.telradex.redux.state.CommonState
import com.telradex.view.activity.contacts.officialAccount.services.TelradexServiceOfficialAccount
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.widget.UserMainInfo
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.friend.model.Friend
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.SystemMessageService
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.MemberPushOption
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.msg.model.SystemMessage
import com.netease.nimlib.sdk.search.model.MsgIndexRecord
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team
import java.io.File

/**
 * Stateless reducer: every branch works only from the incoming action and the services it calls,
 * and keeps nothing between calls.
 */
class IMReduce : Reduce {
    /**
     * Action type constants; handleAction matches action.type against these strings, so a
     * dispatched Action must use exactly these values.
     */
    companion object {
        //拉取最近联系人会话列表
        val ACTION_FETCH_RECENT_CONTACTS = "FETCH_RECENT_CONTACTS"

        //置顶会话操作
        val ACTION_UPDATE_CONTACTS_TO_TOP_OR_NOT = "UPDATE_CONTACTS_TO_TOP_OR_NOT"

        //删除会话
        val ACTION_DEL_RECENT_CONTACTS = "DEL_RECENT_CONTACTS"

        //删除消息
        val ACTION_DEL_CHATTING_HISTORY = "DEL_CHATTING_HISTORY"

        //清空消息
        val ACTION_CLEAR_CHATTING_HISTORY = "ACTION_CLEAR_CHATTING_HISTORY"

        //清空未读数
        val ACTION_CLEAR_UNREAD_COUNT = "ACTION_CLEAR_UNREAD_COUNT"

        //撤回消息
        val ACTION_REVOKE_MESSAGE = "REVOKE_MESSAGE"

        //消息拉取上下页
        val ACTION_PULL_MESSAGE = "PULL_MESSAGE"

        //消息拉取上下页
        val ACTION_PULL_MESSAGE_FROM_NET = "PULL_MESSAGE_FROM_NET"

        //消息多选
        val ACTION_TOGGLE_MULTI_CHECKED_MESSAGES = "ACTION_TOGGLE_MULTI_CHECKED_MESSAGES"

        //搜索所有会话
        val ACTION_SEARCH_ALL_SESSION = "SEARCH_ALL_SESSION"

        //管理消息最近会话新消息提示
        val ACTION_RECENT_CONTACTS_UNREAD_COUNT_CHANGED = "ACTION_RECENT_CONTACTS_UNREAD_COUNT_CHANGED"

        //重发消息
        val ACTION_RESEND_MESSAGE = "RESEND_MESSAGE"

        //发送消息
        val ACTION_SEND_MESSAGE = "SEND_MESSAGE"

        //查询系统消息
        val ACTION_QUERY_SYSTEM_MESSAGE_BLOCK = "QUERY_SYSTEM_MESSAGE_BLOCK"
    }

    /**
     * Selects a branch by action.type and reports through call. A branch may return without ever
     * calling it: a message search that does not get CODE_0200, an unknown search type, an
     * unsupported message type, or a resend to a session that is not covered. Unknown action types
     * are ignored.
     */
    override fun handleAction(action: Action, call: (State) -> Unit) {
        when (action.type) {
            ACTION_SEARCH_ALL_SESSION -> {
                // Requires a non-null payload with String "keyword" and "type"; "type" picks one
                // of the three searches below.
                val keyword: String = action.payload!!["keyword"] as String
                val type: String = action.payload!!["type"] as String
                // The "p2p" and "team" arms evaluate to the map that is emitted by the shared call
                // at the end; "msg" and any other type leave handleAction early.
                val labels = when (type) {
                    "msg" -> {
                        // 全部消息
                        val recordSearchItems = arrayListOf<RecordSearchItem>()
                        // Message search emits from inside its own callback, as a map keyed "msg".
                        // Non-CODE_0200 results emit nothing, and a null dataBlock emits an empty
                        // list.
                        MsgImp.searchAllSessions(keyword) { code: String, dataBlock: List<MsgIndexRecord>? ->
                            if (code == ServerCodeType.CODE_0200) {
                                dataBlock?.forEach {
                                    val imMessage = it.message
                                    // A record that throws while its fields are read is dropped,
                                    // and the remaining records are still collected.
                                    try {
                                        if (imMessage != null) {
                                            recordSearchItems.add(RecordSearchItem(
                                                    it.sessionId,
                                                    imMessage.fromNick,
                                                    it.text,
                                                    imMessage.sessionType,
                                                    "msg",
                                                    imMessage.time
                                            ))
                                        }
                                    } catch (e: Exception) {
                                        // 跳过无法读取的搜索记录
                                    }
                                }
                                // A RecordSearchItem here uses the sender's nick as its name and
                                // the matched text as its content.
                                call(CommonState(
                                        ACTION_SEARCH_ALL_SESSION,
                                        State.RESULT_SUCCESS,
                                        mutableMapOf(Pair("msg", recordSearchItems)),
                                        action.payload!!["tag"]
                                ))
                            }
                        }
                        // Returns out of handleAction so the shared emit below does not also run
                        // for "msg".
                        return
                    }
                    "p2p" -> {
                        // 点对点用户详情
                        val recordSearchItems = arrayListOf<RecordSearchItem>()
                        // First pass: known users who are friends, matched by a case-sensitive
                        // substring of the account or name; "ab" matches "cab" but not "AB".
                        IMUserImp.getAllUserInfo().forEach {
                            if (FriendImp.isMyFriend(it.account)) {
                                if (it.account.contains(keyword) || it.name.contains(keyword)) {
                                    recordSearchItems.add(RecordSearchItem(
                                            it.account,
                                            it.name,
                                            "",
                                            SessionTypeEnum.P2P,
                                            "p2p",
                                            0L
                                    ))
                                }
                            }
                        }
                        // Second pass over friend accounts, matched on alias. It appends to the
                        // same list without deduplication, so one account can appear once per
                        // matching pass.
                        IMUserImp.getFriendsAccount().forEach {
                            val friend: Friend = NIMClient.getService(FriendService::class.java).getFriendByAccount(it)
                            if (friend.alias.contains(keyword)) {
                                recordSearchItems.add(RecordSearchItem(
                                        friend.account,
                                        friend.alias,
                                        "",
                                        SessionTypeEnum.P2P,
                                        "p2p",
                                        0L
                                ))
                            }
                        }

                        mutableMapOf(Pair(type, recordSearchItems))
                    }
                    "team" -> {
                        // 群聊
                        val recordSearchItems = arrayListOf<RecordSearchItem>()
                        // Team search reads the team list through queryTeamListBlock and matches
                        // id or name by substring. A null or empty list gives an empty result map.
                        val teams: MutableList<Team>? = NIMClient.getService(TeamService::class.java).queryTeamListBlock()
                        teams?.let {
                            if (it.isNotEmpty()) {
                                it.forEach { team ->
                                    if (team.id.contains(keyword) || team.name.contains(keyword)) {
                                        recordSearchItems.add(RecordSearchItem(team.id, team.name, "", SessionTypeEnum.Team, "team", 0L))
                                    }
                                }
                            }
                        }
                        mutableMapOf(Pair(type, recordSearchItems))
                    }
                    else -> {
                        // Unrecognised search type: nothing is emitted.
                        return
                    }
                }
                call(CommonState(
                        ACTION_SEARCH_ALL_SESSION,
                        State.RESULT_SUCCESS,
                        labels,
                        action.payload!!["tag"]
                ))
            }
            ACTION_QUERY_SYSTEM_MESSAGE_BLOCK -> {
                // "offset" and "limit" must be boxed Int values; offset 0 with limit 20 asks for
                // the first twenty system messages.
                val offset: Int = action.payload!!["offset"] as Int
                val limit: Int = action.payload!!["limit"] as Int

                // The list goes out as the state's data exactly as returned and may be null.
                val systemMessages: MutableList<SystemMessage>? = NIMClient.getService(SystemMessageService::class.java).querySystemMessagesBlock(offset, limit)
                call(CommonState(
                        action.type,
                        State.RESULT_SUCCESS,
                        systemMessages,
                        action.payload!!["tag"]
                ))
            }
            // Builds one IMMessage according to "msgType", and each type reads its own payload
            // keys. Unsupported types leave message null, so nothing is emitted or sent.
            ACTION_SEND_MESSAGE -> {
                val msgType: MsgTypeEnum = action.payload!!["msgType"] as MsgTypeEnum
                val sessionId: String = action.payload!!["sessionId"] as String
                val sessionType: SessionTypeEnum = action.payload!!["sessionType"] as SessionTypeEnum
                var message: IMMessage? = null
                when(msgType) {
                    MsgTypeEnum.text -> {
                        val text: String = action.payload!!["text"] as String
                        // "atMemberUids" is optional: the safe cast gives null when the key is
                        // absent or is not an ArrayList, and the list then falls back to empty.
                        var needNotifyMemberList = action.payload!!["atMemberUids"] as? ArrayList<String>
                        if (needNotifyMemberList == null) {
                            needNotifyMemberList = arrayListOf()
                        }
                        message = MessageBuilder.createTextMessage(sessionId, sessionType, text)
                        if (action.payload!!.containsKey("remoteExt")) {
                            // Unchecked cast; "remoteExt" must hold a MutableMap<String, Any>.
                            message.remoteExtension = action.payload!!["remoteExt"] as MutableMap<String, Any>
                        }
                        // When members are mentioned, force push goes to exactly those uids with
                        // the message text as the push content. The list is copied into a fresh
                        // ArrayList before it is handed over.
                        if (needNotifyMemberList.isNotEmpty()) {
                            val config = MemberPushOption()
                            config.isForcePush = true
                            config.forcePushContent = message.content
                            val fpl = arrayListOf<String>()
                            fpl.addAll(needNotifyMemberList)
                            config.setForcePushList(fpl)
                            message.memberPushOption = config
                        }
                    }
                    MsgTypeEnum.image -> {
                        val file: File = action.payload!!["file"] as File
                        message = MessageBuilder.createImageMessage(sessionId, sessionType, file)
                    }
                    MsgTypeEnum.audio -> {
                        val file: File = action.payload!!["file"] as File
                        val duration: Long = action.payload!!["duration"] as Long
                        message = MessageBuilder.createAudioMessage(sessionId, sessionType, file, duration)
                    }
                    MsgTypeEnum.video -> {
                        val file: File = action.payload!!["file"] as File
                        val duration: Long = action.payload!!["duration"] as Long
                        val width: Int = action.payload!!["width"] as Int
                        val height: Int = action.payload!!["height"] as Int
                        val displayName: String = action.payload!!["displayName"] as String
                        message= MessageBuilder.createVideoMessage(sessionId, sessionType, file, duration, width, height, displayName)
                    }
                    MsgTypeEnum.location -> {
                        val lat: Double = action.payload!!["lat"] as Double
                        val lng: Double = action.payload!!["lng"] as Double
                        val addr: String = action.payload!!["addr"] as String
                        message = MessageBuilder.createLocationMessage(sessionId, sessionType, lat, lng, addr)
                    }
                    MsgTypeEnum.file -> {
                        val file: File = action.payload!!["file"] as File
                        val displayName: String = action.payload!!["displayName"] as String
                        message = MessageBuilder.createFileMessage(sessionId, sessionType, file, displayName)
                    }
                    MsgTypeEnum.custom -> {
                        val attachment: MsgAttachment = action.payload!!["attachment"] as MsgAttachment
                        message = MessageBuilder.createCustomMessage(sessionId, sessionType, attachment)
                    }
                    else -> {
                    }
                }
                // Identity check against null; same effect as != here.
                if (message !== null) {
                    // The success state is emitted before sendMessage runs, so it carries the
                    // built message and not the send result.
                    call(CommonState(ACTION_SEND_MESSAGE, State.RESULT_SUCCESS, message, action.payload!!["tag"]))
                    MsgImp.sendMessage(message, false) {
                        // Only the code "7101" gets extra handling. A tip is posted to the main
                        // looper 300 ms later so it is inserted on the main thread after this
                        // callback.
                        if (it == "7101") {
                            // 消息被对方拒收时在会话中插入提示
                            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                                MessageSend.sendTipsMessage(message.sessionId, message.sessionType, "消息发送成功，但被对方拒收了")
                            }, 300L)
                        }
                    }
                }
            }
            ACTION_RESEND_MESSAGE -> {
                val resendMessage: IMMessage = action.payload!!["resendMessage"] as IMMessage
                // 好友、群聊或自己的会话直接重发
                if (FriendImp.isMyFriend(resendMessage.sessionId) || resendMessage.sessionType == SessionTypeEnum.Team || resendMessage.sessionId == UserMainInfo.myUid) {
                    MsgImp.sendMessage(resendMessage, false) {
                        // On "7101" the message is deleted from history and saved locally again
                        // with its original time, and no state is emitted for this resend.
                        if (it == "7101") {
                            MsgImp.deleteChattingHistory(resendMessage)
                            NIMClient.getService(MsgService::class.java).saveMessageToLocalEx(resendMessage, true, resendMessage.time)
                            return@sendMessage
                        }
                        // Any code other than "7101" is reported as RESULT_SUCCESS, including
                        // codes that are not CODE_0200.
                        call(CommonState(ACTION_RESEND_MESSAGE, State.RESULT_SUCCESS, resendMessage, action.payload!!["tag"]))
                    }
                } else if (TelradexServiceOfficialAccount.isTelradexOfficialAccount(resendMessage.sessionId) || TelradexServiceOfficialAccount.isTelradexOfficialAccount(resendMessage.fromAccount)) {
                    // 公众号会话先通知再重发
                    call(CommonState(ACTION_RESEND_MESSAGE, State.RESULT_SUCCESS, resendMessage, action.payload!!["tag"]))
                    // In the official-account case success has already been emitted, and the send
                    // result is ignored.
                    MsgImp.sendMessage(resendMessage, false) {}
                }
            }
            ACTION_PULL_MESSAGE -> {
                val anchorMessage: IMMessage = action.payload!!["anchorMessage"] as IMMessage
                val direction = action.payload!!["direction"] as QueryDirectionEnum
                // Local page of 20 messages around the anchor. On CODE_0200, data!! throws if the
                // list is null.
                MsgImp.queryMessageListEx(anchorMessage, direction, 20, false) {
                    code: String, data: List<IMMessage>? ->
                    if (code == ServerCodeType.CODE_0200) {
                        // 获取历史记录成功
                        call(CommonState(ACTION_PULL_MESSAGE, State.RESULT_SUCCESS, data!!, action.payload!!["tag"]))
                    } else {
                        // A failed local query is still reported as RESULT_SUCCESS but with null
                        // data, so consumers must treat null as "no page".
                        call(CommonState(ACTION_PULL_MESSAGE, State.RESULT_SUCCESS, null, action.payload!!["tag"]))
                    }
                }
            }
            ACTION_PULL_MESSAGE_FROM_NET -> {
                val anchorMessage: IMMessage = action.payload!!["anchorMessage"] as IMMessage
                val toTime: Long = action.payload!!["toTime"] as Long
                val direction = action.payload!!["direction"] as QueryDirectionEnum
                // QUERY_NEW pulls up to 20 messages from the server between the anchor and
                // "toTime" (a boxed Long); every other direction pulls 20 older messages from the
                // anchor. Both report RESULT_FAILURE with null data on any code but CODE_0200.
                if (direction == QueryDirectionEnum.QUERY_NEW) {
                    MsgImp.pullMessageHistoryEx(anchorMessage, toTime, 20, direction) { code: String, data: List<IMMessage>? ->
                        if (code == ServerCodeType.CODE_0200) {
                            // 获取历史记录成功
                            call(CommonState(ACTION_PULL_MESSAGE_FROM_NET, State.RESULT_SUCCESS, data, action.payload!!["tag"]))
                            return@pullMessageHistoryEx
                        }
                        call(CommonState(ACTION_PULL_MESSAGE_FROM_NET, State.RESULT_FAILURE, null, action.payload!!["tag"]))
                    }
                } else {
                    MsgImp.pullMessageHistory(anchorMessage, 20, false) { code: String, data: List<IMMessage>? ->
                        if (code == ServerCodeType.CODE_0200) {
                            // 获取历史记录成功
                            call(CommonState(ACTION_PULL_MESSAGE_FROM_NET, State.RESULT_SUCCESS, data, action.payload!!["tag"]))
                            return@pullMessageHistory
                        }
                        call(CommonState(ACTION_PULL_MESSAGE_FROM_NET, State.RESULT_FAILURE, null, action.payload!!["tag"]))
                    }
                }
            }
            ACTION_TOGGLE_MULTI_CHECKED_MESSAGES -> {
                // Pure signal with no data and no tag; receivers only learn that the toggle
                // happened.
                call(CommonState<Any>(
                        ACTION_TOGGLE_MULTI_CHECKED_MESSAGES,
                        State.RESULT_SUCCESS
                ))
            }
            ACTION_FETCH_RECENT_CONTACTS -> {
                // 联网且本地没有最近会话时先通知为空
                if (App.instance!!.isConnected() && MsgImp.queryRecentContactsBlock() == null) {
                    call(CommonState(
                            ACTION_FETCH_RECENT_CONTACTS,
                            State.RESULT_EMPTY,
                            null,
                            action.payload!!["tag"]
                    ))
                }
                // 尝试获取全量最近联系人列表
                MsgImp.queryRecentContacts { code: String, recentContacts: List<RecentContact>? ->
                    if (code == ServerCodeType.CODE_0200) {
                        // A non-CODE_0200 result or a null contact list emits nothing from this
                        // callback.
                        if (recentContacts != null) {
                            MsgImp.convertContactsToModel(recentContacts) {
                                if (it != null) {
                                    // Models whose uid is the empty string are dropped, and each
                                    // avatar is rewritten through OssImp.getCompableUrl on a copy
                                    // of the model.
                                    val model = it
                                            .filter { model1 -> model1.uid != "" }
                                            .map { model2 ->
                                                model2.copy(avatar = OssImp.getCompableUrl(model2.avatar))
                                            }
                                    call(CommonState(
                                            ACTION_FETCH_RECENT_CONTACTS,
                                            State.RESULT_SUCCESS,
                                            model,
                                            action.payload!!["tag"]
                                    ))
                                } else {
                                    // Conversion that yields null reports RESULT_EMPTY.
                                    call(CommonState(
                                            ACTION_FETCH_RECENT_CONTACTS,
                                            State.RESULT_EMPTY,
                                            null,
                                            action.payload!!["tag"]
                                    ))
                                }
                            }
                        }
                    }
                }
            }
            ACTION_CLEAR_UNREAD_COUNT -> {
                val account: String = action.payload!!["account"] as String
                val sessionTypeEnum: SessionTypeEnum = action.payload!!["sessionType"] as SessionTypeEnum
                // Success is emitted right after the call regardless of its effect; the data is
                // null.
                MsgImp.clearUnreadCount(account, sessionTypeEnum)

                call(
                    CommonState(
                        ACTION_CLEAR_UNREAD_COUNT,
                        State.RESULT_SUCCESS,
                        null,
                        action.payload!!["tag"]
                    )
                )
            }
            ACTION_UPDATE_CONTACTS_TO_TOP_OR_NOT -> {
                val uid: String = action.payload!!["uid"] as String
                // The pin value comes from the payload key "type" and must be a boxed Long, since
                // passing an Int throws here. It is written into the contact's tag field.
                val toTop: Long = action.payload!!["type"] as Long
                // The whole recent-contact list is queried to find the one whose contactId equals
                // uid.
                MsgImp.queryRecentContacts { code: String, data: List<RecentContact>? ->
                    var r: State
                    if (code == ServerCodeType.CODE_0200) {
                        // A null list or an absent uid returns from the callback without emitting
                        // anything.
                        if (data == null) return@queryRecentContacts
                        val recentContact: RecentContact = data
                                .find { uid == it.contactId }
                                ?: return@queryRecentContacts
                        recentContact.tag = toTop
                        MsgImp.updateRecent(recentContact)
                        r = CommonState(
                            ACTION_UPDATE_CONTACTS_TO_TOP_OR_NOT,
                            State.RESULT_SUCCESS,
                            null,
                            action.payload!!["tag"]
                        )
                    } else {
                        r = CommonState(
                            ACTION_UPDATE_CONTACTS_TO_TOP_OR_NOT,
                            State.RESULT_FAILURE,
                            null,
                            action.payload!!["tag"]
                        )
                    }
                    // Reached only after success or a non-CODE_0200 failure.
                    call(r)
                }
            }
            ACTION_DEL_RECENT_CONTACTS -> {
                val uid: String = action.payload!!["uid"] as String
                // Same lookup as pinning: the contact is found by contactId, and a null list or
                // missing uid emits nothing.
                MsgImp.queryRecentContacts { code: String, data: List<RecentContact>? ->
                    var r: State
                    if (code == ServerCodeType.CODE_0200) {
                        if (data == null) return@queryRecentContacts
                        val recentContact: RecentContact = data
                                .find { uid == it.contactId }
                                ?: return@queryRecentContacts
                        MsgImp.deleteRecentContact(recentContact)
                        r = CommonState(
                            ACTION_DEL_RECENT_CONTACTS,
                            State.RESULT_SUCCESS,
                            null,
                            action.payload!!["tag"]
                        )
                    } else {
                        r = CommonState(
                            ACTION_DEL_RECENT_CONTACTS,
                            State.RESULT_FAILURE,
                            null,
                            action.payload!!["tag"]
                        )
                    }
                    call(r)
                }
            }
            ACTION_DEL_CHATTING_HISTORY -> {
                val message: IMMessage = action.payload!!["message"] as IMMessage
                // The deleted message itself is emitted as data so receivers can tell which entry
                // was removed.
                MsgImp.deleteChattingHistory(message)

                // 删除聊天记录数据之后需要效果!
                call(
                    CommonState(
                        ACTION_DEL_CHATTING_HISTORY,
                        State.RESULT_SUCCESS,
                        message,
                        action.payload!!["tag"]
                    )
                )
            }
            ACTION_CLEAR_CHATTING_HISTORY -> {
                val account: String = action.payload!!["account"] as String
                val sessionTypeEnum: SessionTypeEnum = action.payload!!["sessionType"] as SessionTypeEnum
                // The data is the account string, not a message, so receivers tell the cleared
                // session by it.
                MsgImp.clearChattingHistory(account, sessionTypeEnum)
                // 删除聊天记录数据之后需要效果!
                call(CommonState(ACTION_CLEAR_CHATTING_HISTORY, State.RESULT_SUCCESS, account, action.payload!!["tag"]))
            }
            ACTION_REVOKE_MESSAGE -> {
                val message: IMMessage = action.payload!!["message"] as IMMessage
                // On CODE_0200 the revoked message goes out as data.
                MsgImp.revokeMessage(message) {
                    if (it == ServerCodeType.CODE_0200) {
                        call(CommonState(ACTION_REVOKE_MESSAGE, State.RESULT_SUCCESS, message, action.payload!!["tag"]))
                        return@revokeMessage
                    }
                    // The failure state carries neither data nor the payload tag, unlike the
                    // success state.
                    call(CommonState<Any>(ACTION_REVOKE_MESSAGE, State.RESULT_FAILURE))
                }
            }
            ACTION_RECENT_CONTACTS_UNREAD_COUNT_CHANGED -> {
                val unreadCount: Int = action.payload!!["unreadCount"] as Int
                // Persists only whether anything is unread: 3 stores true, 0 stores false. The
                // exact count is emitted as data.
                App.instance!!.spPut(SP_KEY_HAVE_UNREAD_RECENT_CONTACTS_MSG(), unreadCount > 0)
                call(CommonState(ACTION_RECENT_CONTACTS_UNREAD_COUNT_CHANGED, State.RESULT_SUCCESS, unreadCount, action.payload!!["tag"]))
            }
            else -> {

            }
        }
    }

}
