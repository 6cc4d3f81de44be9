// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.model.AVChatAttachment (record of a call in a session).
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public interface AVChatAttachment extends MsgAttachment {
    AVChatRecordState getState();

    int getDuration();

    AVChatType getType();
}
