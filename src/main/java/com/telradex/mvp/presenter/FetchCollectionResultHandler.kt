package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.CollectionWrapper

/**
 * A page of the user's collection: the success and error callbacks report it to the view under
 * type 23 and advance the presenter's collectionPage.
 */
internal class FetchCollectionResultHandler(internal val presenter: SquarePresenter) : (CollectionWrapper) -> Unit {

    override fun invoke(wrapper: CollectionWrapper) {
        wrapper.msgId.generalAnalysisResponse(presenter.view,
                FetchCollectionSuccessCallback(this, wrapper), FetchCollectionErrorCallback(this))
    }
}
