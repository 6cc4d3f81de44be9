/*
 * Handles a pay-to-view reply by passing its msgId to generalAnalysisResponse, with PayViewSuccess
 * and PayViewError as the outcome handlers.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.GeneralWrapper

internal class PayViewResponse(private val presenter: SquarePresenter, private val mid: String) : (GeneralWrapper) -> Unit {
    override fun invoke(wrap: GeneralWrapper) {
        // mid goes only into the success handler, so the error path never sees it.
        wrap.msgId.generalAnalysisResponse(presenter.view, PayViewSuccess(presenter, mid), PayViewError(presenter))
    }
}
