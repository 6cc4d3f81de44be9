/*
 * Generic callback that hands back either a typed result or a failure message string.
 */
package com.telradex.sdk.core;

public interface ResponseListener<T> {
    void onSuccess(T t);
    void onFailure(String message);
}
