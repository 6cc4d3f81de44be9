/*
 * Generic State with a type, an integer result and nullable data; unlike CommonState, data has no
 * default, so every caller must pass it.
 */
package com.telradex.redux.state

import com.telradex.base.reduce.State

data class GenericState<T>(
    val type: String,
    val result: Int,
    val data: T?
) : State()
