/*
 * Dispatches app-wide actions typed by GeneralReduce constants, mostly through this object's own
 * dispatch.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.GeneralReduce

object GeneralActionCreator : ActionCreator() {
    /**
     * 检查更新
     */
    fun checkUpdata() {
        dispatch(Action(GeneralReduce.ACTION_CHECKOUT_UPDATA, null))
    }

    /**
     * 提交意见反馈
     */
    fun sendSugggest(msg: String) {
        // The action is built with a null map and filled through appendParam, like the file
        // download action.
        dispatch(Action(GeneralReduce.ACTION_SEND_SUGGEST, null).apply {
            appendParam("msg", msg)
        })
    }
    /**
     * 获取服务端配置类
     */
    fun fetchServerConfig(md5Str: String, tag: String = "") {
        // Unlike the other methods, this goes through SettingActionCreator.dispatch, with md5Str
        // and tag in a HashMap payload.
        SettingActionCreator.dispatch(Action(GeneralReduce.ACTION_FETCH_SERVER_CONFIG,
                hashMapOf("md5Str" to md5Str, "tag" to tag)))
    }

    /**
     * 操作系统进入前台时的其他操作
     */
    fun focusNotify() {
        // Carries no payload; the receiver decides what to do on focus.
        dispatch(Action(GeneralReduce.ACTION_FOCUS_NOTIFY, null))
    }

    /**
     *   用于通知支付页面的密码
     */
    fun fetchPayViewPassword(password: String) {
        dispatch(Action(GeneralReduce.ACTION_NOTIFY_PAY_VIEW_PASSWORD, hashMapOf("password" to password)))
    }
}
