/*
 * Handles the reply to deleting a post. It reports success or a fixed error text to the view under
 * the delete-post type.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.GeneralWrapper

internal class DelSquareResultHandler(private val presenter: SquarePresenter , private val mid: String) : (GeneralWrapper) -> Unit {

    override fun invoke(it: GeneralWrapper) {
        it.msgId.generalAnalysisResponse(presenter.getView(), {
            // The success payload is the mid given to the constructor, not anything taken from the
            // reply.
            presenter.getView()?.success(SquareContract.TYPE_DEL_SQUARE , mid)
        } , {
            presenter.getView()?.error(SquareContract.TYPE_DEL_SQUARE , "删除失败")
        })
    }
}
