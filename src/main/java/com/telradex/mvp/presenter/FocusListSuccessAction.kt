/*
 * Hands the fetched focus list to the view under type 13.
 */
package com.telradex.mvp.presenter

import com.telradex.mvp.model.FocusWrapper

class FocusListSuccessAction(private val handler: FocusListResponseHandler, private val wrapper: FocusWrapper) : () -> Unit{
    override fun invoke(){
        // An empty list goes to the view as an error under the same type, so the view never gets
        // empty data.
        if(!wrapper.users.isEmpty()){
            handler.presenter.view?.success(type = 13, data = wrapper.users)
        }else{
            handler.presenter.view?.error(type = 13, errorMsg = "没有更多内容了")
        }
    }

}
