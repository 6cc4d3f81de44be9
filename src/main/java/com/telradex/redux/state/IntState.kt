/*
 * Immutable State holding a type and an integer result, with a non-null Int value.
 */
package com.telradex.redux.state

import com.telradex.base.reduce.State

data class IntState(
    val type: String,
    val result: Int,
    val data: Int
) : State()
