// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.msg.MessageNotifierCustomization (status-bar texts).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageNotifierCustomization {
    /** Text of the notification for a message; null keeps the default. */
    String makeNotifyContent(String nick, IMMessage message);

    String makeTicker(String nick, IMMessage message);
}
