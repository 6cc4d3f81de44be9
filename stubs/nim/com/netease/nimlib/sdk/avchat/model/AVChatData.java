// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.model.AVChatData (a call or room session).
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.io.Serializable;

public interface AVChatData extends Serializable {
    long getChatId();

    String getAccount();

    AVChatType getChatType();

    String getExtra();
}
