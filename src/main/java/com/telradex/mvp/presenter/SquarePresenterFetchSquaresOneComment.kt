/*
 * Handles a first-level hot comment response. A non-empty list advances
 * presenter.cacheHotCommentPage and goes through prepareHotComment. Its callback delivers the
 * prepared result to the view as TYPE_FETCH_ONE_COMMENT.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.SquareHotCommentWrapper

class SquarePresenterFetchSquaresOneComment(private val presenter: SquarePresenter): Function1<SquareHotCommentWrapper, Unit> {
    override fun invoke(wrapper: SquareHotCommentWrapper) {
        generalAnalysisResponse(wrapper.msgId,
                presenter.view,
                {
                    if (wrapper.comments.isNotEmpty()) {
                        presenter.cacheHotCommentPage += 1
                        presenter.prepareHotComment(wrapper.comments) {
                            presenter.view?.success(SquareContract.TYPE_FETCH_ONE_COMMENT, it)
                        }
                    } else {
                        // An empty list and a failed response give the same no-more-comments
                        // error, and neither advances the page counter.
                        presenter.view?.error(SquareContract.TYPE_FETCH_ONE_COMMENT, "没有更多评论")
                    }
                },
                {
                    presenter.view?.error(SquareContract.TYPE_FETCH_ONE_COMMENT, "没有更多评论")
                })
    }
}
