package com.telradex.module.network;

public interface CallBack {
    void onFinished(boolean isResultOk, String result, String msg);
}
