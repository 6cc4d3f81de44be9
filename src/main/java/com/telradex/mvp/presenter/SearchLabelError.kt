/*
 * Reports any failed label search as a no-results error under TYPE_SEARCH_LABEL and ignores the
 * code itself.
 */
package com.telradex.mvp.presenter

import com.telradex.mvp.contract.SquareContract

internal class SearchLabelError(private val presenter: SquarePresenter) : (String) -> Unit {
    override fun invoke(code: String) {
        presenter.view?.error(SquareContract.TYPE_SEARCH_LABEL, "没有搜索到结果")
    }
}
