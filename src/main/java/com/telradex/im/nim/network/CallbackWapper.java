/*
 * Forwards onFinished to a wrapped CallBack, and does nothing when the wrapped callback is null.
 */
package com.telradex.im.nim.network;

public class CallbackWapper implements CallBack {
    private CallBack callBack;

    private CallbackWapper(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * This is the only way to create one, and a null callback is accepted.
     */
    public static CallbackWapper wrap(CallBack callback) {
        return new CallbackWapper(callback);
    }

    @Override
    public void onFinished(boolean successed, String result, String errorMsg) {
        if (callBack != null) {
            callBack.onFinished(successed, result, errorMsg);
        }
    }
}
