/*
 * Wraps a CallBack so onFinished can always be invoked. If the inner callback is null, the call is
 * dropped; otherwise it is forwarded unchanged. Instances come only from wrap, because the
 * constructor is private.
 */
package com.telradex.nim.network;

public class CallbackWapper implements CallBack {

    private CallBack callBack;

    private CallbackWapper(CallBack callBack) {
        this.callBack = callBack;
    }

    public static CallbackWapper wrap(CallBack callback) {
        return new CallbackWapper(callback);
    }

    @Override
    public void onFinished(boolean successed, String result, String err) {

        if (callBack != null) {
            callBack.onFinished(successed, result, err);
        }
    }


}
