/*
 * Passes a focus-list reply's msgId to generalAnalysisResponse, and gives the success action the
 * reply itself so it can read its users.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.FocusWrapper

//关注列表处理类
class FocusListResponseHandler(val presenter: SquarePresenter) : (FocusWrapper) -> Unit{
    override fun invoke(it: FocusWrapper) = generalAnalysisResponse(it.msgId,
            presenter.view,
            action = FocusListSuccessAction(this, it),
            errorAction = FocusListErrorAction(this))
}
