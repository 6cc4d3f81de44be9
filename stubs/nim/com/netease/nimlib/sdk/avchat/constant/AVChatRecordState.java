// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.constant.AVChatRecordState.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatRecordState {
    Success(1), Missed(2);

    private final int value;

    AVChatRecordState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
