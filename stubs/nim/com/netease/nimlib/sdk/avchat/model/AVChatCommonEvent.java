// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent (an event of a running call).
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

public class AVChatCommonEvent implements AVChatData {
    private final long chatId;
    private final String account;
    private final AVChatType chatType;
    private final AVChatEventType event;

    public AVChatCommonEvent(long chatId, String account, AVChatType chatType, AVChatEventType event) {
        this.chatId = chatId;
        this.account = account;
        this.chatType = chatType;
        this.event = event;
    }

    public AVChatEventType getEvent() {
        return event;
    }

    @Override
    public long getChatId() {
        return chatId;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public AVChatType getChatType() {
        return chatType;
    }

    @Override
    public String getExtra() {
        return null;
    }
}
