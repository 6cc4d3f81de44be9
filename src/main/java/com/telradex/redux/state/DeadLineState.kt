/*
 * Immutable State holding a type, an integer result and a code, plus nullable deadline and
 * left_date strings.
 */
package com.telradex.redux.state

import com.telradex.base.reduce.State

data class DeadLineState(
    val type: String,
    val result: Int,
    val code: String,
    val deadline: String?,
    val left_date: String?
) : State()
