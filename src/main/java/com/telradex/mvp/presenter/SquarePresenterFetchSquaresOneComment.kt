package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.SquareHotCommentWrapper

class SquarePresenterFetchSquaresOneComment(private val presenter: SquarePresenter): Function1<SquareHotCommentWrapper, Unit> {
    override fun invoke(wrapper: SquareHotCommentWrapper) {
        generalAnalysisResponse(wrapper.msgId,
                presenter.view,
                {
                    if (wrapper.comments.isNotEmpty()) {
                        // Page advances only when comments arrive, so an empty or failed reply
                        // retries the same page.
                        presenter.cacheHotCommentPage += 1
                        // Results reach the view through prepareHotComment's callback, not
                        // directly here.
                        presenter.prepareHotComment(wrapper.comments) {
                            presenter.view?.success(35, it)
                        }
                    } else {
                        presenter.view?.error(35, "没有更多评论")
                    }
                },
                {
                    presenter.view?.error(35, "没有更多评论")
                })
    }
}
