/*
 * Gives the view the reply's topics under type 19; if the view is null, nothing happens.
 */
package com.telradex.mvp.presenter

import com.telradex.mvp.model.TopicWrapper

class TopicsSuccessAction(private val handler: TopicsResponseHandler, private val wrapper:TopicWrapper) : () -> Unit{
    override fun invoke(){
        handler.presenter.view?.success(type = 19, data = wrapper.topics)
    }

}
