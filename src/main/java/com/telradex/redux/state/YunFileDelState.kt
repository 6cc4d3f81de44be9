/*
 * Immutable State holding a type tag, integer result, integer data and code string.
 */
package com.telradex.redux.state

import com.telradex.base.reduce.State

data class YunFileDelState(
        val type: String,
        val result: Int,
        val data: Int,
        val code: String) : State()
