/*
 * Runtime exception that carries a message together with its underlying cause.
 */
package com.telradex.utils.network.exception;

public class CustomizeException extends RuntimeException {

    public CustomizeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
