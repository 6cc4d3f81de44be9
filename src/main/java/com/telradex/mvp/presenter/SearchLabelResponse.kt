/*
 * Routes a label search reply through generalAnalysisResponse, giving the success handler the
 * whole wrapper so it can read the labels.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.LabelWrapper

internal class SearchLabelResponse(private val presenter: SquarePresenter) : (LabelWrapper) -> Unit {
    override fun invoke(wrapper: LabelWrapper) {
        wrapper.msgId.generalAnalysisResponse(presenter.view, SearchLabelSuccess(presenter, wrapper), SearchLabelError(presenter))
    }
}
