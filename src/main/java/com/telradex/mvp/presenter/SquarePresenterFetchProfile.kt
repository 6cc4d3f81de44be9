/*
 * Handles a profile response by passing its msgId, the presenter's view, and success and failure
 * handlers built from this object and the wrapper to generalAnalysisResponse.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.SquareProfileWrapper

class SquarePresenterFetchProfile(internal val presenter: SquarePresenter): Function1<SquareProfileWrapper, Unit> {
    override fun invoke(wrapper: SquareProfileWrapper) {
        generalAnalysisResponse(wrapper.msgId,
                presenter.view,
                SquarePresenterFetchProfileSuccess(this,wrapper),
                SquarePresenterFetchProfileFailure(this))
    }
}
