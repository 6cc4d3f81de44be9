/*
 * Immutable State holding a type, an integer result, a mid string and a nullable Comment.
 */
package com.telradex.redux.state

import com.telradex.base.reduce.State
import com.telradex.data.entity.Comment

data class CommentState(
    val type: String,
    val result: Int,
    val mid: String,
    val comment: Comment?
) : State()
