package com.telradex.mvp.presenter

import com.telradex.mvp.contract.SquareContract

class SquarePresenterFetchProfileFailure(private val handler: SquarePresenterFetchProfile) : (String) -> Unit {
    override fun invoke(code: String) {
        // Every failure code gets the same message, under the same type 14 as the success.
        handler.presenter.view?.error(SquareContract.TYPE_FETCH_PROFILE, "获取用户信息失败")
    }
}
