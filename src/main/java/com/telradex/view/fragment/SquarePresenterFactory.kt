/*
 * A function object that builds a new SquarePresenter each time it is invoked.
 */
package com.telradex.view.fragment

import com.telradex.mvp.presenter.SquarePresenter

internal object SquarePresenterFactory : () -> SquarePresenter {
    override fun invoke(): SquarePresenter = SquarePresenter()

}
