/*
 * Accepts a result code string and ignores it, for callers that need no reaction to it.
 */
package com.telradex.mvp.presenter

internal object ParseCommentNoOp: (String) -> Unit {
    override fun invoke(code: String) {
    }
}
