/*
 * A reducer handles an action and reports States through call, which Store posts.
 */
package com.telradex.base.reduce

// 消息的处理的接口
interface Reduce {

    fun handleAction(action: Action, call: (state: State) -> Unit)
}
