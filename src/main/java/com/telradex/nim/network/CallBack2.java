/*
 * Typed callback with separate paths for a parsed result and an error message.
 */
package com.telradex.nim.network;

/**
 *
 * 说明: 请求回调接口</br>
 */
public interface CallBack2<T> {

	void onResult(T result);

	void onError(String err);
}
