package com.telradex.mvp.presenter

internal class PayViewSuccess(private val presenter: SquarePresenter, private val mid: String) : () -> Unit {
    override fun invoke() {
        // Reports payment success under request type 42, passing the paid item's mid.
        presenter.view?.success(42, mid)
    }
}
