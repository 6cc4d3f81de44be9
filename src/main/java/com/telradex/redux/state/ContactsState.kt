/*
 * Immutable State holding a type, an integer result and a nullable list of SimpleUserModel
 * contacts.
 */
package com.telradex.redux.state

import com.telradex.base.reduce.State
import com.telradex.data.entity.SimpleUserModel

data class ContactsState(
    val type: String,
    val result: Int,
    val contacts: List<SimpleUserModel>?
) : State()
