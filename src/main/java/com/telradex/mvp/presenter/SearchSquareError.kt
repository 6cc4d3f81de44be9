/*
 * Shows a nothing-found error for the search type held by the response object.
 */
package com.telradex.mvp.presenter

internal class SearchSquareError(private val response: SearchSquareResponse) : (String) -> Unit {
    override fun invoke(code: String) {
        response.presenter.view?.error(response.type, "未搜索到内容")
    }
}
