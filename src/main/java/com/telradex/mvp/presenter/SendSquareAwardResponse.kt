/*
 * Routes an award reply through generalAnalysisResponse. The success handler gets this object and
 * the wrapper, and the error handler gets only the presenter.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.SquareAwardWrapper

internal class SendSquareAwardResponse(internal val presenter: SquarePresenter) : (SquareAwardWrapper) -> Unit {
    override fun invoke(wrapper: SquareAwardWrapper) {
        wrapper.msgId.generalAnalysisResponse(presenter.view, SendSquareAwardSuccess(this, wrapper), SendSquareAwardError(presenter))
    }
}
