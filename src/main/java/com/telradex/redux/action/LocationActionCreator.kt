/*
 * Dispatches the given address as the address param of an action named
 * LocationReduce.ACTION_GET_USER_LOCATION.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.LocationReduce

object LocationActionCreator: ActionCreator() {

    fun sendLocation(address: String) {
        val act = Action(LocationReduce.ACTION_GET_USER_LOCATION, null)
        act.appendParam("address", address)
        dispatch(act)
    }
}
