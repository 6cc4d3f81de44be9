package com.telradex.mvp.presenter

import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.SquareProfileWrapper

/**
 * The follow counts and follow flag of the profile go to the view whole, under type 14.
 */
class SquarePresenterFetchProfileSuccess(private val handler: SquarePresenterFetchProfile,
                                         private val wrapper: SquareProfileWrapper) : () -> Unit {
    override fun invoke() {
        handler.presenter.view?.success(SquareContract.TYPE_FETCH_PROFILE, wrapper)
    }
}
