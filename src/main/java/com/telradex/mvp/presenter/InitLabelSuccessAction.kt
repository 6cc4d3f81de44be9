/*
 * Confirms label init to the view under type 34 with a fixed message.
 */
package com.telradex.mvp.presenter

class InitLabelSuccessAction(private val handler: InitLabelResponseHandler) : () -> Unit{
    override fun invoke(){
        handler.presenter.view?.success(type = 34, data = "标签初始化成功")
    }

}
