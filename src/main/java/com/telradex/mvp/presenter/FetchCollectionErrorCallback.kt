/*
 * Failure callback for fetching collections that always shows the same no-more-content error.
 */
package com.telradex.mvp.presenter

import com.telradex.mvp.contract.SquareContract

internal class FetchCollectionErrorCallback(private val handler: FetchCollectionResultHandler) : (String) -> Unit {

    override fun invoke(it: String) {
        // The incoming string is ignored, so every failure looks the same to the view.
        handler.presenter.getView()?.error(SquareContract.TYPE_FETCH_COLLECTION , "没有更多内容了")
    }
}
