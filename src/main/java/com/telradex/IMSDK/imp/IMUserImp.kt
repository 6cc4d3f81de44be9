/*
 * Wraps the NIM client services behind ImUserApi: login and logout go through AuthService, status
 * through NIMClient, friend accounts through FriendService, and user profiles through UserService.
 * Every SDK NimUserInfo is turned into MIMUser with convertToMIMUser before it reaches callers.
 * Async callbacks report a string code: ServerCodeType.CODE_0200 on success, the numeric failure
 * code as text, or the exception's text. The two fetch methods try the local lookups first and
 * only fall back to getUserInfoFromInternet for what is missing.
 */
package com.telradex.IMSDK.imp

import com.telradex.IMSDK.api.ImUserApi
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.MIMUser
import com.telradex.extension.convertToMIMUser
import com.telradex.module.imp.LogImp
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

/**
 * 用户模块
 */
object IMUserImp : ImUserApi {
    override fun getStatusCode(): StatusCode = NIMClient.getStatus()

    override fun logout() {
        NIMClient.getService(AuthService::class.java).logout()
    }

    /**
     * Callers must compare the code against CODE_0200 to detect success, since failures come as
     * the SDK's numeric code in string form or as the exception text after it is logged.
     */
    override fun login(account: String, token: String, block: ((code: String) -> Unit)) {
        val loginInfo = LoginInfo(account, token)
        NIMClient.getService(AuthService::class.java).login(loginInfo)
            .setCallback(object : RequestCallback<Any> {
                override fun onSuccess(param: Any?) {
                    block(ServerCodeType.CODE_0200)
                }

                override fun onFailed(code: Int) {
                    block(code.toString())
                }

                override fun onException(exception: Throwable?) {
                    LogImp.logThrowable(exception)
                    block(exception.toString())
                }
            })
    }

    override fun getAllUserInfo(): List<MIMUser> {
        val userService = NIMClient.getService(UserService::class.java)
        return userService.allUserInfo.map { it.convertToMIMUser() }
    }

    override fun getFriendsAccount(): List<String> {
        val friendService = NIMClient.getService(FriendService::class.java)
        return friendService.friendAccounts
    }

    override fun getUserInfoFromLocal(account: String): MIMUser? {
        val userService = NIMClient.getService(UserService::class.java)
        return userService.getUserInfo(account)?.convertToMIMUser()
    }

    override fun getUserInfosFromLocal(accounts: List<String>): List<MIMUser>? {
        val userService = NIMClient.getService(UserService::class.java)
        // A null from getUserInfoList is passed on as null, not as an empty list.
        return userService.getUserInfoList(accounts)?.map { it.convertToMIMUser() }
    }

    /**
     * On failure or exception the list is null; on success it can still be null if the SDK hands
     * back null.
     */
    override fun getUserInfoFromInternet(accounts: List<String>, block: ((String, List<MIMUser>?) -> Unit)) {
        val userService = NIMClient.getService(UserService::class.java)
        userService.fetchUserInfo(accounts).setCallback(object : RequestCallback<List<NimUserInfo>> {
            override fun onSuccess(param: List<NimUserInfo>?) {
                block(ServerCodeType.CODE_0200, param?.map { it.convertToMIMUser() })
            }

            override fun onFailed(code: Int) {
                block(code.toString(), null)
            }

            override fun onException(exception: Throwable?) {
                LogImp.logThrowable(exception)
                block(exception.toString(), null)
            }

        })
    }

    /**
     * 批量获取用户信息
     */
    override fun fetchUserInformationMulti(uids: List<String>, block: (List<MIMUser>) -> Unit) {

        // Empty input answers at once with an empty list and makes no network call.
        if (uids.isEmpty()) {
            block(emptyList())
            return
        }

        //先取本地
        (getUserInfosFromLocal(uids) as MutableList<MIMUser>?)?.let { local ->
            if (local.size == uids.toSet().size) {
                //都从本地拿到了直接返回
                block(local)
                // Completeness is judged against distinct uids, so duplicates count once: uids [a,
                // a] with one local user is treated as fully found.
                return
            } else {
                //从服务器获取自己没有的
                getUserInfoFromInternet((uids.toSet() subtract local.map { it.account }).toList()) { code, list ->
                    if (code == ServerCodeType.CODE_0200 && list != null) {
                        //追加到本地结果之后
                        list.forEach {
                            uids.indexOf(it.account)
                            // Fetched users are appended after the local ones, so the order is
                            // local first, then network. For example, uids [a, b, c] with a and c
                            // local gives [a, c, b].
                            local.add(it)
                        }
                    }
                    // Runs even when the fetch fails, returning only the users found locally.
                    block(local)
                }
                return
            }
        }

        //如果本地一个都没有就全部去下载
        getUserInfoFromInternet(uids) { code, list ->
            if (code == ServerCodeType.CODE_0200 && list != null) {
                // Reached only when the local lookup returned null. A failed download yields an
                // empty list rather than null.
                block(list)
            } else {
                block(emptyList())
            }
        }
    }

    /**
     * 获取用户信息
     */
    override fun fetchUserInformation(uid: String, block: (MIMUser?) -> Unit) {
        // A local hit answers synchronously with no network request.
        getUserInfoFromLocal(uid)?.let {
            block(it)
            return
        }
        getUserInfoFromInternet(arrayListOf(uid)) { code, list ->
            if (code == ServerCodeType.CODE_0200) {
                try {
                    // Takes the first fetched user. A null or empty list throws here and is
                    // caught, so the caller gets null.
                    block(list!![0])
                } catch (e: Exception) {
                    block(null)
                }
            } else {
                block(null)
            }
        }
    }
}
