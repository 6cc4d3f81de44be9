// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

import java.util.Map;

public class ChatRoomNotificationAttachment extends NotificationAttachment {
    private Map<String, Object> extension;

    public Map<String, Object> getExtension() {
        return extension;
    }
}
