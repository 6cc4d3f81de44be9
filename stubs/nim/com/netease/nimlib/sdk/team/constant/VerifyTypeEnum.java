// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.team.constant.VerifyTypeEnum.
package com.netease.nimlib.sdk.team.constant;

public enum VerifyTypeEnum {
    Free(0), Apply(1);

    private final int value;

    VerifyTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
