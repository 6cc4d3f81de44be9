/*
 * Passes a topic reply's msgId to generalAnalysisResponse, and gives the reply to the success
 * action so it can show the topics.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.model.TopicWrapper

//话题列表处理类
class TopicsResponseHandler(val presenter: SquarePresenter) : (TopicWrapper) -> Unit{
    override fun invoke(it: TopicWrapper) = generalAnalysisResponse(it.msgId,
            presenter.view,
            action = TopicsSuccessAction(this, it),
            errorAction = TopicsErrorAction(this))
}
