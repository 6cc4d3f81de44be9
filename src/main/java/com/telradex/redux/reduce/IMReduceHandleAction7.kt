/*
 * Runnable that, when run, inserts a failed-send tip message into the session of the message it
 * holds.
 */
package com.telradex.redux.reduce

import com.telradex.view.activity.session.main.support.MessageSend
import com.netease.nimlib.sdk.msg.model.IMMessage

class IMReduceHandleAction7(val message: IMMessage) : Runnable {
    override fun run() {
        // 在会话中插入发送失败的提示
        MessageSend.sendTipsMessage(message.sessionId, message.sessionType, "发送失败，请先添加对方为好友")
    }
}
