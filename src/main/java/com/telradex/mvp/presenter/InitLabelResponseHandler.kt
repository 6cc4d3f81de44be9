/*
 * Passes a label-init reply's msgId and the presenter's view to generalAnalysisResponse, with
 * success and error actions tied to this handler.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.GeneralWrapper

class InitLabelResponseHandler(val presenter: SquarePresenter) : (GeneralWrapper) -> Unit{
    override fun invoke(it: GeneralWrapper) = generalAnalysisResponse(it.msgId,
            presenter.view,
            action = InitLabelSuccessAction(this),
            errorAction = InitLabelErrorAction(this))
}
