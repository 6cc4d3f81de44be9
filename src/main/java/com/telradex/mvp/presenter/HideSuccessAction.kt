/*
 * On success, gives the view the handler's mid under type 32.
 */
package com.telradex.mvp.presenter

class HideSuccessAction(private val handler: HideResponseHandler) : () -> Unit{
    override fun invoke(){
        handler.presenter.view?.success(type = 32, data = handler.mid)
    }

}
