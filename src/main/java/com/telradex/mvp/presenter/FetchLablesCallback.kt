/*
 * Reports a topic-label response to the view under TYPE_FETCH_LABELS, or a fixed error message on
 * failure.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.TopicLabelWrapper

internal class FetchLablesCallback(private val presenter: SquarePresenter) : (TopicLabelWrapper) -> Unit {
    override fun invoke(wrapper: TopicLabelWrapper) {
        generalAnalysisResponse(wrapper.msgId,SquarePresenter.getView(presenter),{
            // Unlike the list callbacks that check for emptiness, this one passes an empty topics
            // list as a success.
            SquarePresenter.getView(presenter)?.success(SquareContract.TYPE_FETCH_LABELS, wrapper.topics)
        },{
            SquarePresenter.getView(presenter)?.error(SquareContract.TYPE_FETCH_LABELS, "获取话题下标签失败")
        })
    }
}
