/*
 * Returns the handler's mid to the view under the handler's type.
 */
package com.telradex.mvp.presenter

class ParseSuccessAction(private val handler: ParseResponseHandler) : () -> Unit{
    /**
     * The elvis gives Unit when view is null, so the body fits () -> Unit.
     */
    override fun invoke() = handler.presenter.view?.success(type = handler.type, data = handler.mid)?:Unit
}
