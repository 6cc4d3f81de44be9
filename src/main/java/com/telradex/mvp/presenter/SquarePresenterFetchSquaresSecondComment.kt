package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.SquareHotCommentWrapper

class SquarePresenterFetchSquaresSecondComment(private val presenter: SquarePresenter): Function1<SquareHotCommentWrapper, Unit> {
    override fun invoke(wrapper: SquareHotCommentWrapper) {
        generalAnalysisResponse(wrapper.msgId,
                presenter.view,
                {
                    if (wrapper.comments.isNotEmpty()) {
                        // Second-level page count advances only on a non-empty reply; empty and
                        // failed replies send the same error.
                        presenter.cacheHotSecondPage += 1
                        presenter.prepareHotComment(wrapper.comments) {
                            presenter.view?.success(36, it)
                        }
                    } else {
                        presenter.view?.error(36, "没有获取到更多数据")
                    }
                },
                {
                    presenter.view?.error(36, "没有获取到更多数据")
                })
    }
}
