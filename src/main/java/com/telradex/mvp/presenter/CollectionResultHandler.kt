/*
 * Handles the server reply to a collect request. It checks the reply's message id, hands success
 * to CollectionSuccessCallback and reports failure to the view.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.GeneralWrapper

internal class CollectionResultHandler(private val presenter: SquarePresenter ,private val type: Int , private val mid: String) : (GeneralWrapper) -> Unit {

    override fun invoke(it: GeneralWrapper) {
        it.msgId.generalAnalysisResponse(presenter.getView(), CollectionSuccessCallback(presenter, type, mid) , {
            // On failure the view gets back the same type and mid this handler was built with,
            // rather than a message text.
            presenter.getView()?.error(type , mid)
        })
    }
}
