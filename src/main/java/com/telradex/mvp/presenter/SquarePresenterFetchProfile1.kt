package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.SquareProfileWrapper

/**
 * The whole wrapper, not a field of it, is passed to the view under tag 14.
 */
internal class SquarePresenterFetchProfile1(private val presenter: SquarePresenter) :
    (SquareProfileWrapper) -> Unit {
    override fun invoke(wrapper: SquareProfileWrapper) {
        generalAnalysisResponse(wrapper.msgId, SquarePresenter.getView(presenter), {
            SquarePresenter.getView(presenter)?.success(14, wrapper)
        }, {
            SquarePresenter.getView(presenter)?.error(14, "获取用户信息失败")
        })
    }
}
