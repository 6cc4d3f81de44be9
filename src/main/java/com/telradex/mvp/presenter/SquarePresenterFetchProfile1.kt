/*
 * Reports a profile response under TYPE_FETCH_PROFILE. On success it passes the whole wrapper to
 * the view; on failure it sends a fixed error message.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.SquareProfileWrapper

internal class SquarePresenterFetchProfile1(private val presenter: SquarePresenter) :
    (SquareProfileWrapper) -> Unit {
    override fun invoke(wrapper: SquareProfileWrapper) {
        generalAnalysisResponse(wrapper.msgId, SquarePresenter.getView(presenter), {
            // The success payload is the wrapper itself, not one of its fields.
            SquarePresenter.getView(presenter)?.success(SquareContract.TYPE_FETCH_PROFILE, wrapper)
        }, {
            SquarePresenter.getView(presenter)?.error(SquareContract.TYPE_FETCH_PROFILE, "获取用户信息失败")
        })
    }
}
