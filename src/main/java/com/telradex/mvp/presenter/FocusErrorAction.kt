/*
 * Sends the view an error whose type and message both come from the handler's type; the incoming
 * string is not used.
 */
package com.telradex.mvp.presenter

class FocusErrorAction(private val handler: FocusGeneralResponseHandler) : (String) -> Unit{
    override fun invoke(p1: String) {
        handler.presenter.view?.error(type = handler.type, errorMsg = handler.presenter.getFocusErrorMsg(handler.type))
    }

}
