// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.Observer (event listener, a SAM for Kotlin lambdas).
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
