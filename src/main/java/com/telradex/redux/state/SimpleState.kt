/*
 * Immutable State carrying a type tag, integer result and optional untyped data.
 */
package com.telradex.redux.state

import com.telradex.base.reduce.State

data class SimpleState(val type: String, val result: Int, val data: Any? = null) : State()
