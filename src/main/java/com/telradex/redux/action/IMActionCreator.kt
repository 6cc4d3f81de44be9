/*
 * Turns instant-messaging requests into actions. Each method packs its arguments into a
 * string-keyed map, wraps that map in an Action named by an IMReduce constant and hands it to the
 * inherited dispatch. Nothing is stored here, so the methods can be called in any order. Every
 * payload includes a tag entry, which is empty unless the caller passes one.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.IMReduce
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import java.util.HashMap

object IMActionCreator : ActionCreator() {
    //search user and group
    fun searchAllSessions(keyword: String, type: String, tag: String = "") {
        // The three strings go in as they are under keyword, type and tag. Nothing is checked, so
        // an empty keyword is dispatched like any other.
        dispatch(Action(IMReduce.ACTION_SEARCH_ALL_SESSION, hashMapOf("keyword" to keyword, "type" to type, "tag" to tag)))
    }

    // query system messages
    fun querySystemMessagesBlock(offset: Int, limit: Int, tag: String = "") {
        // offset and limit pass through without checks. For example, offset 20 with limit 10 sends
        // exactly those two numbers, and negative values are not rejected here.
        dispatch(Action(IMReduce.ACTION_QUERY_SYSTEM_MESSAGE_BLOCK, hashMapOf("offset" to offset, "limit" to limit, "tag" to tag)))
    }

    //send message
    fun sendMessage(msgType: MsgTypeEnum, msgParams: HashMap<String, Any>, tag: String = "") {
        // This writes into the caller's own map, so the map stays changed after the call. Any
        // msgType or tag entry already in it is replaced, and a map reused across calls keeps the
        // last values.
        msgParams.put("msgType", msgType)
        msgParams.put("tag", tag)
        // The caller's map is the payload. It now holds the message fields plus msgType and tag.
        dispatch(Action(IMReduce.ACTION_SEND_MESSAGE, msgParams))
    }

    fun resendMessage(resendMessage: IMMessage, tag: String = "") {
        dispatch(Action(IMReduce.ACTION_RESEND_MESSAGE, hashMapOf("resendMessage" to resendMessage, "tag" to tag)))
    }

    //获取本地 消息记录
    fun pullMessages(anchorMessage: IMMessage, direction: QueryDirectionEnum, tag: String = "") {
        // Only an anchor and a direction are sent here. Unlike the network variant below, there is
        // no time bound.
        dispatch(Action(IMReduce.ACTION_PULL_MESSAGE, hashMapOf("anchorMessage" to anchorMessage, "direction" to direction,
                "tag" to tag)))
    }

    //获取云端 消息记录
    fun pullMessagesFromNet(anchorMessage: IMMessage, toTime: Long, direction: QueryDirectionEnum, tag: String = "") {
        // The extra toTime value, a Long, is the only difference in payload from pullMessages.
        dispatch(Action(IMReduce.ACTION_PULL_MESSAGE_FROM_NET, hashMapOf("anchorMessage" to anchorMessage, "toTime" to toTime, "direction" to direction,
                "tag" to tag)))
    }

    fun toggleMultiCheckedMessages(tag: String = "") {
        // The payload holds just the tag, so this action carries no message list of its own.
        dispatch(Action(IMReduce.ACTION_TOGGLE_MULTI_CHECKED_MESSAGES, hashMapOf("tag" to tag)))
    }

    fun fetchRecentContacts(tag: String = "") {
        dispatch(Action(IMReduce.ACTION_FETCH_RECENT_CONTACTS, hashMapOf("tag" to tag)))
    }

    fun clearUnreadCount(account: String, sessionType: SessionTypeEnum, tag: String = "") {
        // The account together with the session type names the conversation. clearChattingHistory
        // sends the same two keys.
        dispatch(Action(IMReduce.ACTION_CLEAR_UNREAD_COUNT, hashMapOf("account" to account, "sessionType" to sessionType,
                "tag" to tag)))
    }

    fun updateRecentContactsTag(uid: String, type: Long, tag: String = "") {
        // The Long type goes under the key type, paired with the
        // ACTION_UPDATE_CONTACTS_TO_TOP_OR_NOT constant.
        dispatch(Action(IMReduce.ACTION_UPDATE_CONTACTS_TO_TOP_OR_NOT, hashMapOf("uid" to uid, "type" to type, "tag" to tag)))
    }

    fun delRecentContacts(uid: String, tag: String = "") {
        dispatch(Action(IMReduce.ACTION_DEL_RECENT_CONTACTS, hashMapOf("uid" to uid, "tag" to tag)))
    }

    fun deleteChattingHistory(message: IMMessage, tag: String = "") {
        // deleteChattingHistory and revokeMessage both put the IMMessage under the key message.
        // Only the action constant tells them apart.
        dispatch(Action(IMReduce.ACTION_DEL_CHATTING_HISTORY, hashMapOf("message" to message, "tag" to tag)))
    }

    fun clearChattingHistory(account: String, sessionType: SessionTypeEnum, tag: String = "") {
        dispatch(Action(IMReduce.ACTION_CLEAR_CHATTING_HISTORY, hashMapOf("account" to account, "sessionType" to sessionType, "tag" to tag)))
    }

    fun revokeMessage(message: IMMessage, tag: String = "") {
        dispatch(Action(IMReduce.ACTION_REVOKE_MESSAGE, hashMapOf("message" to message, "tag" to tag)))
    }

    fun notifyRecentContactsUnreadCountChanged(unreadCount: Int, tag: String = "") {
        // The count is sent unchanged; zero or negative values are not filtered.
        dispatch(Action(IMReduce.ACTION_RECENT_CONTACTS_UNREAD_COUNT_CHANGED, hashMapOf("unreadCount" to unreadCount, "tag" to tag)))
    }
}
