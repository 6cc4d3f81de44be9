/*
 * Callback that receives a success flag, a result string and an error string.
 */
package com.telradex.im.nim.network;

public interface CallBack {
    public void onFinished(boolean successed, String result, String errorMsg);

}
