// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.constant.AVChatEventType.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType {
    PEER_HANG_UP(6);

    private final int value;

    AVChatEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
