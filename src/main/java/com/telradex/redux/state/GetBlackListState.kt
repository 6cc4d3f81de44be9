/*
 * Immutable State holding a type, an integer result and a nullable list of MIMUser entries.
 */
package com.telradex.redux.state

import com.telradex.base.reduce.State
import com.telradex.data.entity.MIMUser

data class GetBlackListState(
    val type: String,
    val result: Int,
    val list: List<MIMUser>?
) : State()
