// Stand-in for the chat cloud SDK's internals: the outcome of a call, handed to the callback at once.
// Callbacks run synchronously on the thread that calls setCallback (the work is already done by then).
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class Future<T> implements AbortableFuture<T> {
    private final T result;
    private final int code;

    private Future(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public static <T> Future<T> ok(T result) {
        return new Future<>(result, Server.OK);
    }

    public static <T> Future<T> fail(int code) {
        return new Future<>(null, code);
    }

    @Override
    public void setCallback(RequestCallback callback) {
        if (callback == null) {
            return;
        }
        if (code == Server.OK) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }

    @Override
    public boolean abort() {
        return false;
    }
}
