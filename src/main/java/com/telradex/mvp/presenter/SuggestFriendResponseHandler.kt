/*
 * Passes a suggestion reply's msgId to generalAnalysisResponse; on success the view gets the
 * suggestions, and failures go to an action that does nothing.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.SuggestFriendWrapper

//推荐用户列表处理类
class SuggestFriendResponseHandler(val presenter: SquarePresenter) : (SuggestFriendWrapper) -> Unit{
    override fun invoke(it: SuggestFriendWrapper) = generalAnalysisResponse(it.msgId,
            presenter.view,
            action = SuggestFriendSuccessAction(this, it),
            errorAction = SuggestFriendErrorIgnored)
}
