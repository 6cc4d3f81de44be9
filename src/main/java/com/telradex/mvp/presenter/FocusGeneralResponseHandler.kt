/*
 * Passes a focus reply's msgId and the presenter's view to generalAnalysisResponse, with success
 * and error actions that both read this handler's presenter and type.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.GeneralWrapper

//关注，取消关注通用处理类
class FocusGeneralResponseHandler(val presenter: SquarePresenter, val type: Int) : (GeneralWrapper) -> Unit{
    override fun invoke(it: GeneralWrapper) = generalAnalysisResponse(it.msgId,
            presenter.view,
            action = FocusSuccessAction(this),
            errorAction = FocusErrorAction(this))
}
