/*
 * Unchecked exception for API failures; each constructor stores its input as the wrapped cause.
 */
package com.telradex.net.exception

class ApiException : RuntimeException {
    private var code: Int? = null

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    constructor(message: String) : super(Throwable(message))
}
