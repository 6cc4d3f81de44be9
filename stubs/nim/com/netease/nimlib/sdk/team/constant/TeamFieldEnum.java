// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.team.constant.TeamFieldEnum.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name(3), ICON(20), Introduce(14), VerifyType(16), InviteMode(21), BeInviteMode(22);

    private final int value;

    TeamFieldEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
