/*
 * Immutable State holding a type and an integer result, with a non-null Float value.
 */
package com.telradex.redux.state

import com.telradex.base.reduce.State

data class FloatState(
    val type: String,
    val result: Int,
    val data: Float
) : State()
