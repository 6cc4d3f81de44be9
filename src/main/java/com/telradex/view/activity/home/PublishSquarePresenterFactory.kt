/*
 * Singleton factory function that returns a new SquarePresenter on every call.
 */
package com.telradex.view.activity.home

import com.telradex.mvp.presenter.SquarePresenter

object PublishSquarePresenterFactory: () -> SquarePresenter {
    override fun invoke(): SquarePresenter {
        return SquarePresenter()
    }
}
