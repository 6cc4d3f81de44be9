/*
 * Handles the reply to deleting a comment. It reports success or a fixed error text to the view
 * under the delete-comment type.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.GeneralWrapper

internal class DelCommentResultHandler(private val presenter: SquarePresenter , private val mid: String , private val cid: String) : (GeneralWrapper) -> Unit {

    override fun invoke(it: GeneralWrapper) {
        it.msgId.generalAnalysisResponse(presenter.getView(), {
            // The payload joins mid and cid with '#'. For example, mid "a1" and cid "c9" give
            // "a1#c9", so the receiver has to split on '#'.
            presenter.getView()?.success(SquareContract.TYPE_DEL_COMMENT , "$mid#$cid")
        } , {
            presenter.getView()?.error(SquareContract.TYPE_DEL_COMMENT , "删除评论失败")
        })
    }
}
