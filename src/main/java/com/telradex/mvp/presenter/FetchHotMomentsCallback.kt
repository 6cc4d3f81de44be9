/*
 * Handles a page of hot moments for TYPE_FETCH_HOT and reports the moments or an error to the
 * presenter's view. It advances the presenter's cacheHotLastPage counter only when a non-empty
 * page arrives.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.SquaresWrapper

internal class FetchHotMomentsCallback(private val presenter: SquarePresenter) : (SquaresWrapper) -> Unit {
    override fun invoke(wrapper: SquaresWrapper) {
        generalAnalysisResponse(wrapper.msgId,SquarePresenter.getView(presenter),{
            val list = wrapper.moments
            if (list.isNotEmpty()) {
                SquarePresenter.getView(presenter)?.success(SquareContract.TYPE_FETCH_HOT, list)
                // Incremented only after the view gets the list, for example from 1 to 2; empty or
                // failed responses leave it unchanged.
                presenter.cacheHotLastPage++
            } else {
                SquarePresenter.getView(presenter)?.error(SquareContract.TYPE_FETCH_HOT, "没有更多推荐内容了")
            }
        },{
            SquarePresenter.getView(presenter)?.error(SquareContract.TYPE_FETCH_HOT, "获取热点内容失败")
        })
    }
}
