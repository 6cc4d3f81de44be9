/*
 * Handles a page of one user's moments for TYPE_FETCH_PERSONAL_SQUARES. It stores the last
 * moment's time on the presenter and chooses the error text from the failure code.
 */
package com.telradex.mvp.presenter

import com.telradex.data.code.ServerCodeType
import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.SquaresWrapper

internal class FetchPersonalSquaresCallback(private val presenter: SquarePresenter) :
    (SquaresWrapper) -> Unit {
    override fun invoke(wrapper: SquaresWrapper) {
        generalAnalysisResponse(wrapper.msgId, SquarePresenter.getView(presenter), {
            val list = wrapper.moments
            if (list.isNotEmpty()) {
                // Taken from the final item and turned into a string before the view is notified.
                // An empty page never reaches this line, so the earlier stored value stays.
                presenter.cachePersonalSquaresLastTimie = "${list.last().moment_time}"
                SquarePresenter.getView(presenter)?.success(SquareContract.TYPE_FETCH_PERSONAL_SQUARES, list)
            } else {
                SquarePresenter.getView(presenter)?.error(SquareContract.TYPE_FETCH_PERSONAL_SQUARES, "没有更多数据")
            }

        }, {
            // A CODE_403 failure gets a no-permission message, and any other code gets a generic
            // failure message.
            if (it == ServerCodeType.CODE_403) {
                SquarePresenter.getView(presenter)?.error(SquareContract.TYPE_FETCH_PERSONAL_SQUARES, "没有权限查看")
            } else {
                SquarePresenter.getView(presenter)?.error(SquareContract.TYPE_FETCH_PERSONAL_SQUARES, "获取数据失败")
            }
        })
    }
}
