// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.team.constant.TeamTypeEnum.
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Advanced(1);

    private final int value;

    TeamTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
