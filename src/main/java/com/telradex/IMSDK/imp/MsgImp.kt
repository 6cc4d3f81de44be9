/*
 * Wraps the NetEase NIM MsgService and LuceneService behind MsgApi and turns raw recent-contact
 * records into RecentContactsModel rows for the contact list. Most methods forward their arguments
 * to MsgService. The async ones attach a RequestCallback that reports ServerCodeType.CODE_0200 on
 * success or the failure code as a string. convertContactsToModel is the one multi-stage path. It
 * splits contacts into team and P2P maps and builds team rows inside the TeamImp.fetchTeams
 * callback. The official wallet row is built next, then P2P rows inside the
 * IMUserImp.fetchUserInformationMulti callback. A shared delivered flag makes sure block receives
 * the accumulated list at most once.
 */
package com.telradex.IMSDK.imp

import com.telradex.IMSDK.api.MsgApi
import com.telradex.base.android.App
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.RecentContactsModel
import com.telradex.extension.SP_KEY_PASUEMODE_ANCHOR_MSG_TIME
import com.telradex.extension.exception
import com.telradex.extension.getRecentContactFormat
import com.telradex.extension.spGet
import com.telradex.module.imp.LogImp
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.reduce.MessageObserverReduce
import com.telradex.view.activity.contacts.officialAccount.wallet.WalletOfficialAccount
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachment
import com.netease.nimlib.sdk.InvocationFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.lucene.LuceneService
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.search.model.MsgIndexRecord

object MsgImp : MsgApi {
     /**
      * Gives the preview label for a custom attachment by its type; for example type 10 falls into
      * the 5, 10, 11 branch and yields "[转发消息]". Any attachment that is not a CustomMsgAttachment
      * returns "", which the callers in convertContactsToModel read as "show the contact's own
      * content instead".
      */
     override fun parseMsgAttachmentText(attachment: MsgAttachment): String {
        var text = ""
        if (attachment is CustomMsgAttachment) {
            when (attachment.type) {
                3 -> text = "[贴图消息]"
                5, 10, 11 -> text = "[转发消息]"
                6 -> text = "[福包消息]"
                7 -> text = "[转账消息]"
                8 -> text = "[链接转发]"
                9 -> text = "[个人明信片]"
                else -> text = "[自定义消息]"
            }
        }
        return text
    }

    /**
     * Builds rows in a fixed order: teams first, then the wallet account, then P2P users in the
     * order the user lookup returns them. No sorting happens here. Sessions that are neither P2P
     * nor Team are dropped. For example, 3 team contacts plus 2 P2P contacts, one of them the
     * wallet, give 3 rows, then 4, then the user lookup is asked for only 1 account.
     */
    override fun convertContactsToModel(
        src: List<RecentContact>?,
        block: (List<RecentContactsModel>) -> Unit
    ) {
        //合集
        val result = ArrayList<RecentContactsModel>()
        // A null list returns without calling block, so the caller gets no callback at all in that
        // case.
        if (src == null) return
        //单聊
        val p2pRecentContacts = HashMap<String, RecentContact>()
        //群聊
        val teamRecentContacts = HashMap<String, RecentContact>()

        // Keyed by contactId, so two records with the same contactId and session type collapse to
        // the last one seen.
        src.forEach { item ->
            when {
                item.sessionType == SessionTypeEnum.P2P -> p2pRecentContacts[item.contactId] =
                    item
                item.sessionType == SessionTypeEnum.Team -> teamRecentContacts[item.contactId] =
                    item
            }
        }
        //群会话信息 ID
        var teamRecentContactsKeys = ArrayList(teamRecentContacts.keys)
        // Shared between the early delivery in the team loop and the final delivery in the user
        // callback, so block runs at most once per call.
        var delivered = false
        // Everything after this point runs inside this callback, including the wallet row, the P2P
        // lookup and the final block call. block is reached only if fetchTeams invokes this
        // lambda.
        TeamImp.fetchTeams(teamRecentContactsKeys) { teams ->
            if (teams != null) {
                for (team in teams) {
                    exception {
                        // The ids passed to fetchTeams are this map's keys, so each returned
                        // team.id is expected to be present; the !! relies on that.
                        val recent = teamRecentContacts[team.id]!!
                        val text: String = run {

                            // Preferences.getName() is matched as plain text after "@". An empty
                            // name never counts as a mention.
                            if (!Preferences.getName().isNullOrEmpty() && recent.content.contains("@" + Preferences.getName())) {

                                "[有人@你]${recent.content}"
                            } else if (recent.attachment != null) {
                                // Only reached when the content holds no mention of the user's own
                                // name; a mention takes priority over the attachment label.
                                MsgImp.parseMsgAttachmentText(recent.attachment)

                            } else {
                                ""

                            }
                        }
                        // The team icon is passed through OssImp.getCompableUrl only when
                        // non-empty; an empty icon stays "". An empty text falls back to
                        // recent.content.
                        val model = RecentContactsModel(
                            recent.contactId,
                            (if (team.icon.isNotEmpty()) OssImp.getCompableUrl(team.icon) else ""),
                            team.name,
                            recent.time,
                            getRecentContactFormat(
                                recent.time,
                                false
                            ),
                            (if (text == "") recent.content else text),
                            recent.unreadCount,
                            recent.sessionType,
                            recent.tag
                        )
                        result.add(model)
                    }
                    // The check runs after every team, not only the last one. block fires early
                    // here only when every contact is a team session and all of them built
                    // successfully. The delivered flag keeps block from running a second time,
                    // here or at the end.
                    if (!delivered && result.size == src.size) {
                        // Set before block is called, so the later "if (!delivered)" check skips
                        // the second delivery.
                        delivered = true
                        block(result)
                    }
                }
            }

            teamRecentContacts.clear()
            val p2pRecentContactsKeys = ArrayList(p2pRecentContacts.keys)

            ///判断是否有官方钱包信息
            if (p2pRecentContactsKeys.indexOf(WalletOfficialAccount.ACCOUNT) != -1) {
                val recent = p2pRecentContacts[WalletOfficialAccount.ACCOUNT]!!
                p2pRecentContacts.remove(WalletOfficialAccount.ACCOUNT)
                recent.let { item ->
                    val text: String = run {
                        if (item.attachment != null) {
                            // Unlike team rows, no mention check is made here; only the attachment
                            // label or the raw content is used.
                            MsgImp.parseMsgAttachmentText(item.attachment)

                        } else {
                            ""

                        }
                    }

                    val model = RecentContactsModel(
                        item.contactId,
                        "",
                        "",
                        item.time,
                        getRecentContactFormat(
                            item.time,
                            false
                        ),
                        (if (text == "") item.content else text),
                        item.unreadCount,
                        item.sessionType,
                        item.tag
                    )
                    result.add(model)
                }

            }

            //P2p IDs
            IMUserImp.fetchUserInformationMulti(ArrayList(p2pRecentContacts.keys)) { users ->
                //用户资料
                if (users != null && users.isNotEmpty()) {
                    for (user in users) {
                        exception {
                            val recentContact = p2pRecentContacts[user.account]!!
                            val text = if (recentContact.attachment != null) {
                                MsgImp.parseMsgAttachmentText(recentContact.attachment)
                            } else {
                                ""
                            }
                            // Name resolution order: the user's own account shows "[我的电脑]", a
                            // friend with a non-empty alias shows the alias, anyone else shows the
                            // fetched user.name.
                            val userName = if (recentContact.contactId == "${Preferences.getUserAccount()}") {
                                "[我的电脑]"
                            } else if (FriendImp.isMyFriend(recentContact.contactId)) {
                                val friend =
                                    FriendImp.getFriendByAccount(recentContact.contactId)!!;
                                if (friend.alias.isNotEmpty()) {
                                    friend.alias
                                } else {
                                    user.name
                                }
                            } else {
                                user.name
                            }
                            // Read from the shared preferences under a key built from fromAccount,
                            // with -1L meaning no value stored. A null fromAccount builds the key
                            // from "".
                            val anchorTime: Long =
                                App.instance!!.spGet(
                                    SP_KEY_PASUEMODE_ANCHOR_MSG_TIME(recentContact.fromAccount?:""),
                                    -1L
                                ) as Long

                            // A row from another sender is added only when no anchor time is
                            // stored for that sender. Contacts whose last sender has an anchor
                            // time stored are left out of the result.
                            if (recentContact.fromAccount != "${Preferences.getUserAccount()}" && anchorTime == -1L) {
                                if (recentContact.extension != null) {
                                    // Records the contact's extension map in
                                    // MessageObserverReduce.cacheStragerSets before building the
                                    // row, which also carries account and extension (an empty map
                                    // when null).
                                    MessageObserverReduce.cacheStragerSets[recentContact.contactId] =
                                        recentContact.extension
                                }
                                val model = RecentContactsModel(
                                    recentContact.contactId,
                                    user.avatar,
                                    userName,
                                    recentContact.time,
                                    getRecentContactFormat(
                                        recentContact.time,
                                        false
                                    ),
                                    (if (text == "") recentContact.content else text),
                                    recentContact.unreadCount,
                                    recentContact.sessionType,
                                    recentContact.tag,
                                    account = recentContact.contactId,
                                    extension = recentContact.extension ?: mapOf()
                                )
                                result.add(model)
                            }
                            // The two conditions are mutually exclusive on fromAccount, so each
                            // contact adds at most one row. Rows for the user's own last message
                            // omit account and extension.
                            if (recentContact.fromAccount == "${Preferences.getUserAccount()}") {
                                val model = RecentContactsModel(
                                    recentContact.contactId,
                                    user.avatar,
                                    userName,
                                    recentContact.time,
                                    getRecentContactFormat(
                                        recentContact.time,
                                        false
                                    ),
                                    (if (text == "") recentContact.content else text),
                                    recentContact.unreadCount,
                                    recentContact.sessionType,
                                    recentContact.tag
                                )
                                result.add(model)
                            }
                        }
                    }
                    // Only cleared when users came back non-empty; with a null or empty list block
                    // still receives the team and wallet rows.
                    p2pRecentContacts.clear()
                }
                // Delivers team, wallet and P2P rows together unless the team loop already
                // delivered. That happens only when every source contact was a team.
                if (!delivered) block(result)
            }
        }
    }

    override fun clearChattingHistory(account: String, sessionTypeEnum: SessionTypeEnum) {
        // Forwards straight to MsgService for the given account and session type.
        return NIMClient.getService(MsgService::class.java).clearChattingHistory(account,sessionTypeEnum)
    }

    override fun clearMsgDataBase(clearRecent: Boolean) {

    }

    /**
     * Resets the unread count for one session through MsgService; getTotalUnreadCount reads the
     * summed figure back.
     */
    override fun clearUnreadCount(account: String, sessionTypeEnum: SessionTypeEnum) {
        NIMClient.getService(MsgService::class.java).clearUnreadCount(account, sessionTypeEnum)
    }

    override fun deleteChattingHistory(message: IMMessage) {
       NIMClient.getService(MsgService::class.java).deleteChattingHistory(message)
    }

    /**
     * Takes the RecentContact object itself; deleteRecentContact2 below identifies the session by
     * account and type instead.
     */
    override fun deleteRecentContact(recent: RecentContact) {
        return NIMClient.getService(MsgService::class.java).deleteRecentContact(recent)
    }

    override fun deleteRecentContact2(account: String, sessionTypeEnum: SessionTypeEnum) {
        NIMClient.getService(MsgService::class.java).deleteRecentContact2(account,sessionTypeEnum)
    }

    override fun downloadAttachment(msg: IMMessage, thumb: Boolean) {
        NIMClient.getService(MsgService::class.java).downloadAttachment(msg,thumb)
    }

    /**
     * Returns MsgService's synchronous total across sessions.
     */
    override fun getTotalUnreadCount(): Int {
        return NIMClient.getService(MsgService::class.java).getTotalUnreadCount()
    }

    /**
     * Success passes ServerCodeType.CODE_0200 with the SDK's list; a failure code n is passed as
     * n.toString() with null results. An exception is only logged; block is not called for it.
     */
    override fun pullMessageHistory(
        anchor: IMMessage,
        limit: Int,
        persist: Boolean,
        block: (code: String, results: List<IMMessage>?) -> Unit
    ) {
        NIMClient.getService(MsgService::class.java).pullMessageHistory(anchor,limit, persist).setCallback(object :
            RequestCallback<List<IMMessage>?> {
            override fun onException(exception: Throwable?) {
                exception?.let { LogImp.logThrowable(it) }
            }
            override fun onSuccess(param: List<IMMessage>?) {
                block(
                    ServerCodeType.CODE_0200,
                    param
                )
            }

            override fun onFailed(code: Int) {
                block(
                    code.toString(),
                    null
                )
            }
        })
    }

    override fun pullMessageHistoryEx(
        anchor: IMMessage,
        toTime: Long,
        limit: Int,
        direction: QueryDirectionEnum,
        block: (code: String, results: List<IMMessage>?) -> Unit
    ) {
        // The final argument to pullMessageHistoryEx is fixed at false, whereas pullMessageHistory
        // takes persist from its caller.
        NIMClient.getService(MsgService::class.java).pullMessageHistoryEx(anchor,toTime, limit,direction,false).setCallback(object :
            RequestCallback<List<IMMessage>?> {
            override fun onException(exception: Throwable?) {
                // exception is passed to LogImp.logThrowable without a null check, unlike
                // pullMessageHistory, which logs only when it is non-null.
                LogImp.logThrowable(exception)
            }

            override fun onSuccess(result: List<IMMessage>?) {
                block(
                    ServerCodeType.CODE_0200,
                    result
                )
            }

            override fun onFailed(code: Int) {
                block(
                    code.toString(),
                    null
                )
            }
        })
    }

    override fun queryMessageList(
        account: String,
        sessionType: SessionTypeEnum,
        offset: Long,
        limit: Int
    ): InvocationFuture<MutableList<IMMessage>?>? {
        // Returns the SDK future itself, so the caller attaches its own callback instead of
        // receiving a code string.
        return NIMClient.getService(MsgService::class.java).queryMessageList(account, sessionType, offset, limit)
    }

    /**
     * Runs synchronously and returns the SDK's list directly, with no code string.
     */
    override fun queryMessageListByUuidBlock(uuids: MutableList<String>): MutableList<IMMessage>? {
        return NIMClient.getService(MsgService::class.java).queryMessageListByUuidBlock(uuids)
    }

    override fun queryMessageListEx(
        anchor: IMMessage,
        direction: QueryDirectionEnum,
        limit: Int,
        asc: Boolean,
        block: (code: String, results: List<IMMessage>?) -> Unit
    ) {
        // The call passes the literal 20 and false as its last two arguments.
        NIMClient.getService(MsgService::class.java).queryMessageListEx(anchor,direction, 20, false).setCallback(object : RequestCallback<List<IMMessage>?> {
            override fun onException(exception: Throwable?) {
                exception?.let { LogImp.logThrowable(it) }
            }

            override fun onSuccess(result: List<IMMessage>?) {
                block(
                    ServerCodeType.CODE_0200,
                    result
                )
            }

            override fun onFailed(code: Int) {
                block(
                    code.toString(),
                    null
                )
            }
        })
    }

    /**
     * Same callback pattern: CODE_0200 with the list on success, the failure code as a string with
     * null on failure, and only a log entry on exception. The result from here is what
     * convertContactsToModel takes as src.
     */
    override fun queryRecentContacts(block: (code: String, contacts: List<RecentContact>?) -> Unit) {
        NIMClient.getService(MsgService::class.java).queryRecentContacts().setCallback(object :
            RequestCallback<List<RecentContact>> {

            override fun onSuccess(param: List<RecentContact>?) {
                block(ServerCodeType.CODE_0200, param)
            }

            override fun onFailed(code: Int) {
                block(code.toString(), null)
            }

            override fun onException(e: Throwable?) {
                e?.let { LogImp.logThrowable(it) }
            }
        })
    }

    /**
     * Synchronous counterpart of queryRecentContacts; it returns the SDK's list with no code
     * wrapping.
     */
    override fun queryRecentContactsBlock(): MutableList<RecentContact>? {
        return NIMClient.getService(MsgService::class.java).queryRecentContactsBlock()
    }

    override fun revokeMessage(
        message: IMMessage,
        block: (code: String) -> Unit
    ) {
        // Success is reported with CODE_0200 alone, since RequestCallback<Void> carries no
        // payload.
        NIMClient.getService(MsgService::class.java).revokeMessage(message).setCallback(object : RequestCallback<Void> {
            override fun onSuccess(param: Void?) {
                block(ServerCodeType.CODE_0200)
            }

            override fun onFailed(code: Int) {
                block(code.toString())
            }

            override fun onException(exception: Throwable?) {
                LogImp.logThrowable(exception)
            }
        })
    }

    /**
     * The notify flag is forwarded unchanged to MsgService.saveMessageToLocal.
     */
    override fun saveMessageToLocal(msg: IMMessage, notify: Boolean) {
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(msg, notify)
    }

    /**
     * Same as saveMessageToLocal, but also passes time to MsgService.saveMessageToLocalEx.
     */
    override fun saveMessageToLocalEx(msg: IMMessage, notify: Boolean, time: Long) {
        NIMClient.getService(MsgService::class.java).saveMessageToLocalEx(msg, notify,time)
    }

    override fun searchMessageHistory(
        keyword: String,
        fromAccounts: MutableList<String>,
        anchor: IMMessage,
        limit: Int,
        block: (code: String, results: List<IMMessage>?) -> Unit
    ) {
        // searchMessageHistory is called with the literal 20 as its last argument.
        NIMClient.getService(MsgService::class.java).searchMessageHistory(keyword,fromAccounts,anchor, 20).setCallback(object : RequestCallback<List<IMMessage>> {
            override fun onSuccess(param: List<IMMessage>?) {
                block(ServerCodeType.CODE_0200, param)
            }

            override fun onFailed(code: Int) {
                block(code.toString(), null)
            }

            override fun onException(exception: Throwable?) {
                LogImp.logThrowable(exception)
            }
        })
    }

    override fun sendMessage(
        msg: IMMessage,
        resend: Boolean,
        block: (code: String) -> Unit
    ) {
        // resend is forwarded to MsgService.sendMessage; the outcome reaches block only as a code
        // string.
        NIMClient.getService(MsgService::class.java).sendMessage(msg,resend).setCallback(object : RequestCallback<Void> {
            override fun onSuccess(param: Void?) {
                block(ServerCodeType.CODE_0200)
            }

            override fun onFailed(code: Int) {
                block(code.toString())
            }

            override fun onException(exception: Throwable?) {
                LogImp.logThrowable(exception)
            }
        })
    }

    override fun sendMessageReceipt(sessionId: String, message: IMMessage) {
        // sessionId and message are forwarded unchanged to MsgService.sendMessageReceipt.
        NIMClient.getService(MsgService::class.java).sendMessageReceipt(sessionId,message)
    }

    override fun setChattingAccount(account: String, sessionType: SessionTypeEnum) {
        // account and sessionType are forwarded unchanged to MsgService.setChattingAccount.
        NIMClient.getService(MsgService::class.java).setChattingAccount(account, sessionType)
    }

    override fun updateRecent(recent: RecentContact) {
        // The RecentContact is passed to MsgService.updateRecent as given.
        NIMClient.getService(MsgService::class.java).updateRecent(recent)
    }

    /**
     * Uses LuceneService rather than MsgService, and returns MsgIndexRecord entries instead of
     * IMMessage. The results are reported through the same CODE_0200 or failure-code pattern.
     */
    override fun searchAllSessions(keyword: String, block: (code: String, results: List<MsgIndexRecord>?) -> Unit) {
        //直接用 keyword 来进行搜索，搜索所有会话
        NIMClient.getService(LuceneService::class.java).searchAllSession(keyword, -1).setCallback(object : RequestCallback<List<MsgIndexRecord>> {
            override fun onFailed(code: Int) {
                block(
                    code.toString(),
                    null
                )
            }

            override fun onSuccess(param: List<MsgIndexRecord>?) {
                block(
                    ServerCodeType.CODE_0200,
                    param
                )
            }

            override fun onException(exception: Throwable?) {
                LogImp.logThrowable(exception)
            }
        })
    }

}
