/*
 * Reports a failed label init to the view under type 34 with a fixed message.
 */
package com.telradex.mvp.presenter

class InitLabelErrorAction(private val handler: InitLabelResponseHandler) : (String) -> Unit{
    override fun invoke(p1: String) {
        handler.presenter.view?.error(type = 34, errorMsg = "标签初始化失败")
    }

}
