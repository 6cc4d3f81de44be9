// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.msg.constant.SystemMessageType.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageType {
    ApplyJoinTeam(0), AddFriend(5);

    private final int value;

    SystemMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
