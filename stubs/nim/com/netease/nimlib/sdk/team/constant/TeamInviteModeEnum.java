// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum.
package com.netease.nimlib.sdk.team.constant;

public enum TeamInviteModeEnum {
    All(1);

    private final int value;

    TeamInviteModeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
