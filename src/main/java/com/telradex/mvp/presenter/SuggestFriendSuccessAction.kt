/*
 * Gives the view the reply's suggestions under type 43; unlike the focus list, an empty list is
 * still sent as data.
 */
package com.telradex.mvp.presenter

import com.telradex.mvp.model.SuggestFriendWrapper

class SuggestFriendSuccessAction(private val handler: SuggestFriendResponseHandler, private val wrapper: SuggestFriendWrapper) : () -> Unit{
    override fun invoke(){
        handler.presenter.view?.success(type = 43, data = wrapper.suggestions)
    }
}
