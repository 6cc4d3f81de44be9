/*
 * Success callback for fetching collections. It moves the presenter's page forward and shows the
 * items, or reports an error when the page is empty.
 */
package com.telradex.mvp.presenter

import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.CollectionWrapper

internal class FetchCollectionSuccessCallback(private val handler: FetchCollectionResultHandler , private val wrapper: CollectionWrapper) : () -> Unit {

    override fun invoke() {
        if (wrapper.collections.isNotEmpty()) {
            // The page only moves when items came back. For example, if page 2 returns nothing,
            // collectionPage stays at 2.
            handler.presenter.collectionPage++
            handler.presenter.getView()?.success(SquareContract.TYPE_FETCH_COLLECTION , wrapper.collections)
        } else {
            handler.presenter.getView()?.error(SquareContract.TYPE_FETCH_COLLECTION , "没有更多内容了")
        }
    }

}
