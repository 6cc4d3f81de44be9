/*
 * Handles a square search reply for one search type. presenter and type are internal so the
 * success and error handlers can read them through this object.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.SquaresWrapper

internal class SearchSquareResponse(internal val presenter: SquarePresenter, internal val type: Int) : (SquaresWrapper) -> Unit {
    override fun invoke(wrapper: SquaresWrapper) {
        wrapper.msgId.generalAnalysisResponse(presenter.view, SearchSquareSuccess(this, wrapper), SearchSquareError(this))
    }
}
