// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.StatusCode (login status).
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN(0), NET_BROKEN(1), CONNECTING(2), LOGINING(3), LOGINED(4), PWD_ERROR(6);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** True for the states from which no automatic re-login follows. */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
