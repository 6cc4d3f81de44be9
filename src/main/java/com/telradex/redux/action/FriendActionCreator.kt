/*
 * Turns friend, blacklist, notification and contact requests into actions typed by FriendReduce
 * constants. Every method builds a HashMap payload from its arguments plus a tag, which defaults
 * to an empty string and identifies the triggering screen. It sends the action through
 * IMActionCreator.dispatch instead of this object's own inherited dispatch. These actions
 * therefore reach whatever IMActionCreator dispatches to, and receivers must read the same key
 * names used here.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.FriendReduce
import com.netease.nimlib.sdk.friend.constant.VerifyType

/**
 * @描述：联系人相关ActionCreating
 */
object FriendActionCreator : ActionCreator() {

    /**
     * 获取黑名单列表
     * tag: 当前触发页的标识
     */
    fun getBlackList(tag: String = "") {
        // Only the tag goes in the payload; no account is needed to fetch the list.
        IMActionCreator.dispatch(Action(FriendReduce.ACTION_GET_BLACK_LIST,
                hashMapOf("tag" to tag)))
    }

    /**
     * 添加黑名单
     * account: 被操作方的account
     * tag: 当前触发页的标识
     */
    fun addToBlackList(account: String, tag: String = "") {
        IMActionCreator.dispatch(Action(FriendReduce.ACTION_ADD_TO_BLACK_LIST,
                hashMapOf("account" to account, "tag" to tag)))
    }

    /**
     * 移除黑名单
     * account: 被操作方的account
     * tag: 当前触发页的标识
     */
    fun removeFromBlackList(account: String, tag: String = "") {
        IMActionCreator.dispatch(Action(FriendReduce.ACTION_REMOVE_FROM_BLACK_LIST,
                hashMapOf("account" to account, "tag" to tag)))
    }

    /**
     * 判断是否在黑名单内
     */
    fun isInBlackList(account: String, tag: String = "") {
        // Like the other query methods, this returns Unit; any answer must come back through
        // whoever handles the action, matched by tag.
        IMActionCreator.dispatch(Action(FriendReduce.ACTION_IS_IN_BLACK_LIST,
                hashMapOf("account" to account, "tag" to tag)))
    }

    /**
     * 判断自己是否是对方的好友
     */
    fun isMyFriend(account: String, tag: String = "") {
        IMActionCreator.dispatch(Action(FriendReduce.ACTION_IS_MY_FRIEND,
                hashMapOf("account" to account, "tag" to tag)))
    }

    /**
     * 添加好友
     * account: 被操作方的account
     * verifyType: 验证方式
     * msg: 扩展消息
     * tag: 当前触发页的标识
     */
    fun addFriend(account: String, verifyType: VerifyType, msg: String, tag: String = "") {
        // verifyType is stored in the payload as the enum object itself, not as a string, next to
        // account, msg and tag.
        IMActionCreator.dispatch(Action(FriendReduce.ACTION_ADD_FRIEND,
                hashMapOf("account" to account, "verifyType" to verifyType, "msg" to msg, "tag" to tag)))
    }

    /**
     * 更新好友备注名
     * account: 被操作方的account
     * nickname: 备注
     * tag: 当前触发页的标识
     */
    fun updateFriendNickname(account: String, nickname: String, tag: String = "") {
        // Only the nickname is sent, under the ACTION_UPDATE_FRIEND_FIELDS type with the key
        // "nickname".
        IMActionCreator.dispatch(Action(FriendReduce.ACTION_UPDATE_FRIEND_FIELDS,
                hashMapOf("account" to account, "nickname" to nickname, "tag" to tag)))
    }

    /**
     * 删除好友
     * account:被操作方的account
     * tag: 当前触发页的标识
     */
    fun delFriend(account: String, tag: String = "") {
        IMActionCreator.dispatch(Action(FriendReduce.ACTION_DEL_FRIEND,
                hashMapOf("account" to account, "tag" to tag)))
    }

    /**
     * 获取好友资料
     * account: 被操作方的account
     * tag: 当前触发页的标识
     */
    fun getFriend(account: String, tag: String = "") {
        // getFriend and delFriend share the same account and tag payload shape; only the action
        // type differs.
        IMActionCreator.dispatch(Action(FriendReduce.ACTION_GET_FRIEND,
                hashMapOf("account" to account, "tag" to tag)))
    }

    /**
     * 同意／拒绝添加好友请求
     * account: 被操作方的account
     * agree: 是否同意
     * tag: 当前触发页的标识
     */
    fun ackAddFriendRequest(account: String, agree: Boolean, tag: String = "") {
        // agree is boxed into the mixed-type map as a Boolean; receivers must cast it back.
        IMActionCreator.dispatch(Action(FriendReduce.ACTION_ACK_ADD_FRIEND_REQUEST,
                hashMapOf("account" to account, "agree" to agree, "tag" to tag)))
    }

    /**
     * 是否需要通知栏提醒
     * account: 被操作方的account
     * tag: 当前触发页的标识
     */
    fun isNeedMessageNotify(account: String, tag: String = "") {
        IMActionCreator.dispatch(Action(FriendReduce.ACTION_IS_NEED_MESSAGE_NOTIFY,
                hashMapOf("account" to account, "tag" to tag)))
    }

    /**
     * 设置是否需要消息提醒
     * account: 被操作方的account
     * tag: 当前触发页的标识
     */
    fun setMessageNotify(account: String, isNotify: Boolean, tag: String = "") {
        IMActionCreator.dispatch(Action(FriendReduce.ACTION_SET_MESSAGE_NOTIFY,
                hashMapOf("account" to account, "isNotify" to isNotify, "tag" to tag)))
    }

    /**
     * 开启or关闭免打扰模式
     * isToggle: 是否开启
     * tag: 当前触发页的标识
     */
    fun pauseModeToggle(isToggle: Boolean, tag: String = "") {
        // This toggle is global: no account is sent, only isToggle and tag.
        IMActionCreator.dispatch(Action(FriendReduce.ACTION_PAUSE_MODE_TOGGLE,
                hashMapOf("isToggle" to isToggle, "tag" to tag)))
    }

    /**
     * 获取联系人数据
     * tag: 当前触发页的标识
     */
    fun getContacts(tag: String = "") {
        IMActionCreator.dispatch(Action(FriendReduce.ACTION_GET_CONTACTS,
                hashMapOf("tag" to tag)))
    }

    /**
     * 是否显示新的朋友红点
     * isShow: 是否显示
     * tag: 当前触发页的标识
     */
    fun newFriendTips(isShow: Boolean, tag: String = "") {
        // isShow is forwarded as-is; this object keeps no state, so repeated calls dispatch
        // repeated actions.
        IMActionCreator.dispatch(Action(FriendReduce.ACTION_NEW_FRIEND_TIPS,
                hashMapOf("isShow" to isShow, "tag" to tag)))
    }


}
