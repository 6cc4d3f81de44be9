/*
 * Declares message operations over NIM SDK types: sending, revoking and receipts, local saving and
 * deletion, history queries and search, and recent contacts with unread counts. Several queries
 * report a String code and a nullable result list to a callback. The methods whose names end in
 * Block return their result directly instead.
 */
package com.telradex.IMSDK.api

import com.telradex.data.entity.RecentContactsModel
import com.netease.nimlib.sdk.InvocationFuture
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.search.model.MsgIndexRecord

interface MsgApi {
   fun clearChattingHistory(account:String,sessionTypeEnum: SessionTypeEnum)
   fun clearMsgDataBase(clearRecent:Boolean)
   fun clearUnreadCount(account:String,sessionTypeEnum: SessionTypeEnum)
   /**
    * The converted list comes back through the callback rather than as a return value. src may be
    * null, but the callback's list type is non-null.
    */
   fun convertContactsToModel(src: List<RecentContact>?, block: (List<RecentContactsModel>) -> Unit)
   fun deleteChattingHistory(message:IMMessage)
   fun deleteRecentContact(recent:RecentContact)
   fun deleteRecentContact2(account: String,sessionTypeEnum: SessionTypeEnum  )
   fun downloadAttachment(msg:IMMessage,thumb:Boolean)
   fun getTotalUnreadCount():Int
   fun parseMsgAttachmentText(attachment: MsgAttachment): String
   /**
    * Both pull methods take an anchor message and a limit. The Ex form drops persist and adds a
    * toTime bound and a QueryDirectionEnum.
    */
   fun pullMessageHistory(anchor: IMMessage, limit: Int, persist: Boolean, block: (code: String, results: List<IMMessage>?) -> Unit)
   fun pullMessageHistoryEx(anchor: IMMessage, toTime: Long, limit: Int, direction: QueryDirectionEnum, block: (code: String, results: List<IMMessage>?) -> Unit)
   /**
    * Both the future and the list it carries may be null, so a caller must check the returned
    * future before waiting on it, and then check the list it yields.
    */
   fun queryMessageList(
      account: String,
      sessionType: SessionTypeEnum,
      offset: Long,
      limit: Int ): InvocationFuture<MutableList<IMMessage>?>?
   fun queryMessageListByUuidBlock(uuids: MutableList<String>): MutableList<IMMessage>?
   fun queryMessageListEx(anchor: IMMessage, direction: QueryDirectionEnum, limit: Int, asc: Boolean, block: (code: String, results: List<IMMessage>?) -> Unit)
   /**
    * queryRecentContacts and queryRecentContactsBlock yield the same RecentContact type. The first
    * passes it with a code through the callback, and the second returns it directly as a nullable
    * mutable list.
    */
   fun queryRecentContacts(block: (code: String, contacts: List<RecentContact>?) -> Unit)
   fun queryRecentContactsBlock(): MutableList<RecentContact>?
   fun revokeMessage(message: IMMessage, block: (code: String) -> Unit)
   fun saveMessageToLocal(msg:IMMessage,notify:Boolean)
   /**
    * Takes the same arguments as saveMessageToLocal, plus an explicit time value.
    */
   fun saveMessageToLocalEx(msg:IMMessage,notify:Boolean,time:Long)
   fun searchAllSessions(keyword: String, block: (code: String, results: List<MsgIndexRecord>?) -> Unit)
   fun searchMessageHistory(keyword: String, fromAccounts: MutableList<String>, anchor: IMMessage, limit: Int, block: (code: String, results: List<IMMessage>?) -> Unit)
   /**
    * The callback receives only a code, and no message is returned.
    */
   fun sendMessage(msg: IMMessage, resend: Boolean, block: (code: String) -> Unit)
   fun sendMessageReceipt(sessionId:String, message: IMMessage)
   /**
    * Kotlin allows the trailing comma after sessionType, and it adds no parameter.
    */
   fun setChattingAccount(account: String, sessionType: SessionTypeEnum, )
   fun updateRecent(recent:RecentContact)
}
