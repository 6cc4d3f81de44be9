/*
 * Untyped completion callback: success flag, result text and error text.
 */
package com.telradex.nim.network;

public interface CallBack {
    void onFinished(boolean successed, String result, String err);
}
