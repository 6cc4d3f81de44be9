/*
 * Success handler for a square-stat request that performs no action.
 */
package com.telradex.mvp.presenter

object SquarePresenterFetchSquareStatSuccess: Function0<Unit> {
    override fun invoke() {
        // do nothing
    }

}
