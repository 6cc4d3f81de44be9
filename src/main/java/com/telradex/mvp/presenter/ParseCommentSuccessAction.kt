/*
 * Success action that does nothing; it is a singleton because it holds no state.
 */
package com.telradex.mvp.presenter

object ParseCommentSuccessAction : () -> Unit{
    override fun invoke(){
        // 评论点赞成功时不做处理
    }
}
