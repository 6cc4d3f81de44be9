/*
 * Delivers found moments for the response's search type and updates the presenter's paging caches
 * before notifying the view.
 */
package com.telradex.mvp.presenter

import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.SquaresWrapper

internal class SearchSquareSuccess(private val response: SearchSquareResponse, private val wrapper: SquaresWrapper) : () -> Unit {
    override fun invoke() {
        val squares = wrapper.moments
        // Only a non-empty result touches the caches. An empty one leaves the page and time
        // unchanged and reports no more content.
        if (squares.isNotEmpty()) {
            // type 29 pages by page number, so advance the cached page
            if (response.type == SquareContract.TYPE_SEARCH_SQUARE_HOT) response.presenter.cacheHotLastPage ++
            squares.last().moment_time.run {
                response.presenter.cacheSearchLastTime.put(response.type, toString())
            }
            response.presenter.view?.success(response.type, squares)
        }
        else response.presenter.view?.error(response.type, "没有更多内容了")
    }
}
