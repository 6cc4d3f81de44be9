// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.msg.constant.SystemMessageStatus.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageStatus {
    init(0), passed(1), declined(2);

    private final int value;

    SystemMessageStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
