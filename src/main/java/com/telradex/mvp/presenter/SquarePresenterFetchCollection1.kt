/*
 * Reports a collection-list response to the view under type 27, or a fixed error message on
 * failure.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.CollectionWrapper

internal class SquarePresenterFetchCollection1(private val presenter: SquarePresenter) : (CollectionWrapper) -> Unit {
    override fun invoke(wrapper: CollectionWrapper) {
        generalAnalysisResponse(wrapper.msgId,SquarePresenter.getView(presenter),{
            // The collections are passed on unfiltered, even when the list is empty.
            SquarePresenter.getView(presenter)?.success(27, wrapper.collections)
        },{

            SquarePresenter.getView(presenter)?.error(27, "获取收藏内容失败")
        })
    }
}
