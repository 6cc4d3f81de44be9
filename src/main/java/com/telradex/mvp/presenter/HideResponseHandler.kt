/*
 * Passes a hide reply's msgId to generalAnalysisResponse, and keeps mid so the success action can
 * hand it back to the view.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.GeneralWrapper

class HideResponseHandler(val presenter: SquarePresenter, val mid: String) : (GeneralWrapper) -> Unit{
    override fun invoke(it: GeneralWrapper) = generalAnalysisResponse(it.msgId,
            presenter.view,
            action = HideSuccessAction(this),
            errorAction = HideErrorAction(this))
}
