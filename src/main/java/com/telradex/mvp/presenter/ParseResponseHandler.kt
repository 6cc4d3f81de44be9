/*
 * Passes a reply's msgId to generalAnalysisResponse, keeping type and mid so the success action
 * can send mid back to the view under that type.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.GeneralWrapper

class ParseResponseHandler(val presenter: SquarePresenter, val type: Int, val mid: String) : (GeneralWrapper) -> Unit{
    override fun invoke(it: GeneralWrapper) = generalAnalysisResponse(it.msgId,
            presenter.view,
            action = ParseSuccessAction(this),
            errorAction = ParseErrorAction(this))
}
