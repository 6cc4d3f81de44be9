/*
 * Reports the failure to the view under the handler's type; the incoming string is ignored.
 */
package com.telradex.mvp.presenter

class ParseErrorAction(private val handler: ParseResponseHandler) : (String) -> Unit{
    override fun invoke(p1: String) {
        handler.presenter.view?.error(type = handler.type, errorMsg = "点赞失败")
    }

}
