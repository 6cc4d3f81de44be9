/*
 * Immutable State pairing a type tag and integer result with a message string.
 */
package com.telradex.redux.state

import com.telradex.base.reduce.State

data class StringState(val type: String, val result: Int, val msg: String) : State()
