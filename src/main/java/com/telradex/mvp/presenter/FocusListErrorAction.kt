/*
 * Reports a failed focus-list fetch to the view under the fixed type 13.
 */
package com.telradex.mvp.presenter

class FocusListErrorAction(private val handler: FocusListResponseHandler) : (String) -> Unit{
    override fun invoke(p1: String) {
        handler.presenter.view?.error(type = 13, errorMsg = "获取关注列表失败")
    }

}
