/*
 * Turns a follower-fetch response into a view callback under TYPE_FETCH_FOLLOWER. The msgId and
 * the current view go to generalAnalysisResponse, whose first block sends the users and whose
 * second sends a fetch-failure message.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.FocusWrapper

internal class FetchFollowerCallback(private val presenter: SquarePresenter) : (FocusWrapper) -> Unit {
    override fun invoke(wrapper: FocusWrapper) {
        generalAnalysisResponse(wrapper.msgId, SquarePresenter.getView(presenter),{
            // An empty user list is reported to the view as an error rather than as an empty
            // success.
            if (wrapper.users.isNotEmpty()) {
                SquarePresenter.getView(presenter)?.success(SquareContract.TYPE_FETCH_FOLLOWER, wrapper.users)
            } else {
                SquarePresenter.getView(presenter)?.error(SquareContract.TYPE_FETCH_FOLLOWER, "没有更多内容了")
            }

        },{
            SquarePresenter.getView(presenter)?.error(SquareContract.TYPE_FETCH_FOLLOWER, "获取我的粉丝信息失败")
        })
    }
}
