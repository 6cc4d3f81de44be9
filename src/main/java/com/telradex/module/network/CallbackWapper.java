package com.telradex.module.network;

public class CallbackWapper implements CallBack {

    private CallBack callBack;

    private CallbackWapper(CallBack callBack) {
        this.callBack = callBack;
    }

    public static CallbackWapper wrap(CallBack callback){
        return new CallbackWapper(callback);
    }

    @Override
    public void onFinished(boolean isResultOk, String result, String msg) {
        if(callBack != null){
            callBack.onFinished(isResultOk, result, msg);
        }
    }
}
