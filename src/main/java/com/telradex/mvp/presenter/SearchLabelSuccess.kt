/*
 * Delivers the labels from a successful search to the view under TYPE_SEARCH_LABEL.
 */
package com.telradex.mvp.presenter

import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.LabelWrapper

internal class SearchLabelSuccess(private val presenter: SquarePresenter, private val wrapper: LabelWrapper) : () -> Unit {
    override fun invoke() {
        val labels = wrapper.labels
        // A successful reply with an empty label list is still reported as an error, using the
        // no-more-content message.
        if (labels.isNotEmpty())
            presenter.view?.success(SquareContract.TYPE_SEARCH_LABEL, labels)
        else presenter.view?.error(SquareContract.TYPE_SEARCH_LABEL, "没有更多内容了")
    }
}
