/*
 * Reports a successful pay-to-view to the presenter's view and hands back the mid given at
 * construction.
 */
package com.telradex.mvp.presenter

import com.telradex.mvp.contract.SquareContract

internal class PayViewSuccess(private val presenter: SquarePresenter, private val mid: String) : () -> Unit {
    override fun invoke() {
        presenter.view?.success(SquareContract.TYPE_PAY_VIEW, mid)
    }
}
