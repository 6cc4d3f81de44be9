/*
 * Reports a failed topic fetch to the view under type 19.
 */
package com.telradex.mvp.presenter

class TopicsErrorAction(private val handler: TopicsResponseHandler) : (String) -> Unit{
    override fun invoke(p1: String) {
        handler.presenter.view?.error(type = 19, errorMsg = "获取话题分类失败")
    }

}
