// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum.
package com.netease.nimlib.sdk.team.constant;

public enum TeamBeInviteModeEnum {
    NoAuth(1);

    private final int value;

    TeamBeInviteModeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
