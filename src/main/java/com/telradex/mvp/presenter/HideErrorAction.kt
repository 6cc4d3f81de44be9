/*
 * Reports a failed hide to the view under type 32; the incoming string is ignored.
 */
package com.telradex.mvp.presenter

class HideErrorAction(private val handler: HideResponseHandler) : (String) -> Unit{
    override fun invoke(p1: String) {
        handler.presenter.view?.error(type = 32, errorMsg = "隐藏失败")
    }

}
