/*
 * Tells the view a focus change succeeded, tagged with the handler's type.
 */
package com.telradex.mvp.presenter

class FocusSuccessAction(private val handler: FocusGeneralResponseHandler) : () -> Unit{
    override fun invoke(){
        handler.presenter.view?.success(type = handler.type, data = "操作成功")
    }

}
