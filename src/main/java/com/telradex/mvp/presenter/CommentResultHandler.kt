/*
 * Handles the reply to posting a comment. On success it builds a local comment record from the
 * reply and prepares it through the presenter before passing it to the view. On failure it sends
 * the view an error text.
 */
package com.telradex.mvp.presenter

import com.telradex.data.code.ServerCodeType
import com.telradex.extension.generalAnalysisResponse
import com.telradex.module.tools.Preferences
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.SquareCommentWrapper
import com.telradex.mvp.model.SquareHotCommentWrapper
import java.util.Date

internal class CommentResultHandler(private val presenter: SquarePresenter) : (SquareCommentWrapper) -> Unit {

    override fun invoke(it: SquareCommentWrapper) {
        it.msgId.generalAnalysisResponse(presenter.getView(),  {
            // The author is the stored user account, and the `!!` throws if none is stored. The
            // timestamp is the device clock when the reply arrives, not a server time.
            val comment = SquareHotCommentWrapper.SquareComment(
                    it.mid , it.comment , it.to_user , it.to_cid , Preferences.getUserAccount()!! , it.cid , Date().time , 0 , false , 0
            )
            presenter.prepareHotComment(listOf(comment)) {
                presenter.getView()?.success(SquareContract.TYPE_COMMENT , it[0])
            }
        } , {
            // A 403 code gets its own message, and every other failure code gets the general one.
            presenter.getView()?.error(SquareContract.TYPE_COMMENT , if (it == ServerCodeType.CODE_403) "评论失败，该条状态已删除" else "评论失败")
        })
    }
}
