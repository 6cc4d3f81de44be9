// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.InvocationFuture (result of an asynchronous call).
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
