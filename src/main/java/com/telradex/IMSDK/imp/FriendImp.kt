/*
 * Wraps the NIM friend service behind the FriendApi calls and keeps a separate in-memory set of
 * friend accounts. Each write call (answering a request, adding, deleting, blacklisting, changing
 * notification or fields) gets the FriendService from NIMClient, sends the request and reports the
 * outcome through a caller-supplied block. On success the block gets the success code constant; on
 * failure it gets the numeric failure code as a string. When the SDK reports an exception, the
 * throwable is only logged through LogImp and the block is not called, so a caller waiting on the
 * block gets no reply. Read calls return the service's local data directly, and nothing here syncs
 * the account set with the service.
 */
package com.telradex.IMSDK.imp

import com.telradex.IMSDK.api.FriendApi
import com.telradex.data.code.ServerCodeType
import com.telradex.module.imp.LogImp
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum
import com.netease.nimlib.sdk.friend.constant.VerifyType
import com.netease.nimlib.sdk.friend.model.AddFriendData
import com.netease.nimlib.sdk.friend.model.Friend

/**
 * Being a singleton object, the account set below is one instance shared by every caller in the
 * process.
 */
object FriendImp : FriendApi {
    /**
     * 联系人缓存
     */
    private val cacheFriendIds: MutableSet<String> = mutableSetOf()

    /**
     * 联系人数量
     */
    override fun getFriendInCacheSize(): Int = cacheFriendIds.size

    /**
     * Adding an account that is already present leaves the set unchanged, so the size counts
     * distinct accounts.
     */
    override fun addFriendInCache(account: String) {
        cacheFriendIds.add(account)
    }

    /**
     * Removing an account that is not in the set does nothing.
     */
    override fun delFriendInCache(account: String) {
        cacheFriendIds.remove(account)
    }

    /**
     * Answers from the local set only, so it can disagree with isMyFriend, which asks the NIM
     * service.
     */
    override fun isfriendInCache(account: String): Boolean {
        return cacheFriendIds.contains(account)
    }

    /**
     * 应答好友请求
     * @param [account]
     * @param [agree]
     * @param [block]
     */
    override fun ackAddFriendRequest(account: String, agree: Boolean, block: VBlock) {
        // The outcome arrives later through the callback rather than as a return value; agree
        // chooses between accepting and declining the request from account.
        NIMClient.getService(FriendService::class.java)
                .ackAddFriendRequest(account, agree)
                .setCallback(object : RequestCallback<Void?> {
                    override fun onSuccess(p0: Void?) {
                        block(account, ServerCodeType.CODE_0200)
                    }

                    // The failure code becomes its decimal text, so a code of 408 reaches the
                    // block as "408". The first argument is always the account passed in, which
                    // lets one block tell several requests apart.
                    override fun onFailed(p0: Int) {
                        block(account, "$p0")
                    }

                    // Only logs; the block is not called on this path.
                    override fun onException(p0: Throwable?) {
                        LogImp.logThrowable(p0)
                    }

                })
    }

    /**
     * 添加好友
     */
    override fun addFriend(account: String, verifyType: VerifyType, msg: String, block: VBlock) {
        // Only DIRECT_ADD passes through unchanged. Any other verify type is sent as
        // VERIFY_REQUEST, so a caller cannot send a third kind of request through this method.
        val newVerifyType = if (verifyType == VerifyType.DIRECT_ADD) VerifyType.DIRECT_ADD else VerifyType.VERIFY_REQUEST
        // msg travels with the request as its accompanying text.
        val addFriendData = AddFriendData(account, newVerifyType, msg)
        NIMClient.getService(FriendService::class.java)
                .addFriend(addFriendData)
                .setCallback(object : RequestCallback<Void?> {
                    override fun onSuccess(p0: Void?) {
                        block(account, ServerCodeType.CODE_0200)
                    }

                    override fun onFailed(p0: Int) {
                        block(account, "$p0")
                    }

                    override fun onException(p0: Throwable?) {
                        LogImp.logThrowable(p0)
                    }

                })

    }

    /**
     * 添加到黑名单(用于消息过滤)
     */
    override fun addToBlackList(account: String, block: VBlock) {
        // Same callback pattern as above: the block gets the account with either the success code
        // or the failure code as text.
        NIMClient.getService(FriendService::class.java)
                .addToBlackList(account)
                .setCallback(object : RequestCallback<Void?> {
                    override fun onSuccess(p0: Void?) {
                        block(account, ServerCodeType.CODE_0200)
                    }

                    override fun onFailed(p0: Int) {
                        block(account, "$p0")
                    }

                    override fun onException(p0: Throwable?) {
                        LogImp.logThrowable(p0)
                    }

                })
    }

    /**
     * 删除好友
     * @param account
     */
    override fun deleteFriend(account: String, block: VBlock) {
        NIMClient.getService(FriendService::class.java)
                .deleteFriend(account)
                .setCallback(object : RequestCallback<Void?> {
                    override fun onSuccess(p0: Void?) {
                        block(account, ServerCodeType.CODE_0200)
                    }

                    override fun onFailed(p0: Int) {
                        block(account, "$p0")
                    }

                    override fun onException(p0: Throwable?) {
                        LogImp.logThrowable(p0)
                    }

                })
    }

    /**
     * 获取黑名单列表(用于消息过滤)
     */
    override fun getBlackList(): MutableList<String>? {
        // Returns the service's list as it is; the declared type allows null.
        return NIMClient.getService(FriendService::class.java).blackList
    }

    /**
     * 获取好友账户
     * >注意，这个是本地数据
     * @return
     */
    override fun getFriendAccounts(): MutableList<String>? {
        // Reads local data held by the SDK and sends no server request.
        return NIMClient.getService(FriendService::class.java).friendAccounts
    }

    /**
     * 获取friend
     * @param account
     */
    override fun getFriendByAccount(account: String): Friend? {
        return NIMClient.getService(FriendService::class.java).getFriendByAccount(account)
    }

    /**
     * 获取好友(friend)列表.
     * 1.返回本地数据
     */
    override fun getFriends(): List<Friend>? {
        // Builds the result by looking up each local friend account in turn. The order follows the
        // account list, and an empty account list yields an empty result.
        var list: List<Friend> = mutableListOf()
        val friendAccounts = NIMClient.getService(FriendService::class.java).friendAccounts
        for (it in friendAccounts) {
            // Using += on a read-only List creates a new list holding the earlier items plus this
            // Friend.
            list += NIMClient.getService(FriendService::class.java).getFriendByAccount(it)
        }
        return list
    }

    /**
     * 获取静音列表
     * 1. 好友列表
     * @return
     */
    override fun getMuteList(): MutableList<String>? {
        return NIMClient.getService(FriendService::class.java).muteList
    }

    /**
     * 是否在黑名单中
     * 1. account 账号
     * @return
     */
    override fun isInBlackList(account: String): Boolean {
        // A synchronous answer from the service, unlike the callback-based write calls.
        return NIMClient.getService(FriendService::class.java).isInBlackList(account)
    }

    /**
     * 是否为好友
     * 1.account 账号
     * @return
     */
    override fun isMyFriend(account: String): Boolean {
        return NIMClient.getService(FriendService::class.java).isMyFriend(account)
    }

    /**
     * isNeedMessageNotify
     *
     * 返回是否需要响铃
     *
     * @param [account]
     */
    override fun isNeedMessageNotify(account: String): Boolean {
        // Asks the service whether messages from this account should ring.
        return NIMClient.getService(FriendService::class.java).isNeedMessageNotify(account)
    }

    /**
     * 从黑名单移除(黑名单用于屏蔽消息)
     * @param [account]
     * @param [block]
     */
    override fun removeFromBlackList(account: String, block: (String, String) -> Unit) {
        // The block is typed as (String, String) -> Unit here rather than VBlock, but it is called
        // the same way: account first, then the code.
        NIMClient.getService(FriendService::class.java)
                .removeFromBlackList(account)
                .setCallback(object : RequestCallback<Void?> {
                    override fun onSuccess(p0: Void?) {
                        block(account, ServerCodeType.CODE_0200)
                    }

                    override fun onFailed(p0: Int) {
                        block(account, "$p0")
                    }

                    override fun onException(p0: Throwable?) {
                        LogImp.logThrowable(p0)
                    }

                })
    }

    /**
     * setMessageNotify
     *
     * 设置需要响铃
     * @param [account]
     * @param [notify]
     * @param [block]
     */
    override fun setMessageNotify(account: String, notify: Boolean, block: Block) {
        // notify is passed straight to the service; true asks for ringing on messages from
        // account.
        NIMClient.getService(FriendService::class.java)
                .setMessageNotify(account, notify)
                .setCallback(object : RequestCallback<Void?> {
                    override fun onSuccess(p0: Void?) {
                        // Block gets only the code, unlike the account-based calls, so the caller
                        // must remember which account it changed.
                        block(ServerCodeType.CODE_0200)
                    }

                    override fun onFailed(p0: Int) {
                        block("$p0")
                    }

                    override fun onException(p0: Throwable?) {
                        LogImp.logThrowable(p0)
                    }

                })

    }

    /**
     * updateFriendFields
     *
     * 更新附属属性
     * @param [friendAccount]
     * @param [fields]
     * @param [block]
     */
    override fun updateFriendFields(friendAccount: String, fields: Map<FriendFieldEnum, Any>, block: Block) {
        // The whole map of FriendFieldEnum keys to new values goes to the service in one request,
        // and the outcome is reported through a code-only Block.
        return NIMClient.getService(FriendService::class.java)
                .updateFriendFields(friendAccount,fields)
                .setCallback(object : RequestCallback<Void?> {
                    override fun onSuccess(p0: Void?) {
                        block(ServerCodeType.CODE_0200)
                    }

                    override fun onFailed(p0: Int) {
                        block("$p0")
                    }

                    override fun onException(p0: Throwable?) {
                        LogImp.logThrowable(p0)
                    }

                })
    }



}
