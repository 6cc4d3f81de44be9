// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.AbortableFuture.
// Extends the raw InvocationFuture as the SDK does, so callers may pass a callback of any type argument.
package com.netease.nimlib.sdk;

@SuppressWarnings("rawtypes")
public interface AbortableFuture<T> extends InvocationFuture {
    boolean abort();
}
