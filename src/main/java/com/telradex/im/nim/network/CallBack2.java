/*
 * Generic callback that receives either a typed result or an error message.
 */
package com.telradex.im.nim.network;

public interface CallBack2<T> {
    public void onResult(T t);

    public void onError(String errorMsg);
}
