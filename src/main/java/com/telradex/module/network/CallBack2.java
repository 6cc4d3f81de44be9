package com.telradex.module.network;

public interface CallBack2<T> {
            void onResult(T result);
            void onError(String errorMsg);
}
