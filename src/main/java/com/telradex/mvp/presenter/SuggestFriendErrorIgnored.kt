/*
 * Error action that drops failures, so the view is never told about them.
 */
package com.telradex.mvp.presenter

object SuggestFriendErrorIgnored : (String) -> Unit{
    override fun invoke(p1: String) {
        // 推荐用户获取失败时不做处理
    }

}
