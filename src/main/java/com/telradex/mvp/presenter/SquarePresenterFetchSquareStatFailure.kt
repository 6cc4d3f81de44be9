/*
 * Failure handler for a square-stat request that ignores the message.
 */
package com.telradex.mvp.presenter

object SquarePresenterFetchSquareStatFailure: Function1<String, Unit> {
    override fun invoke(it: String) {
        // nothing to do
    }

}
