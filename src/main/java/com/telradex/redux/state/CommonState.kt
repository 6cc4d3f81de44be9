/*
 * Generic State with a type and an integer result; data and tag default to null when a caller
 * leaves them out.
 */
package com.telradex.redux.state

import com.telradex.base.reduce.State

data class CommonState<T>(
    val type: String,
    val result: Int,
    val data: T? = null,
    val tag: Any? = null
) : State()
