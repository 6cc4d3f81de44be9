// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.friend.constant.FriendFieldEnum.
package com.netease.nimlib.sdk.friend.constant;

public enum FriendFieldEnum {
    ALIAS(8);

    private final int value;

    FriendFieldEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
