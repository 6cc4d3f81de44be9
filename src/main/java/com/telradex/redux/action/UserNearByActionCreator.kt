/*
 * Dispatches location and visibility actions for nearby users. Each action starts from a null
 * payload that appendParam fills, and none of them carries a tag. getInvisiable sends no
 * parameters at all.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.UserNearByReduce

object UserNearByActionCreator: ActionCreator() {

    fun updataLocation(longitude: String, latitude: String) {
        val action = Action(UserNearByReduce.ACTION_UPDATA_LOCATION, null)
        // Longitude and latitude are passed as Strings, not numbers.
        action.appendParam("longitude", longitude)
        action.appendParam("latitude", latitude)
        dispatch(action)
    }

    fun getUserNearBy(condition: Int) {
        val action = Action(UserNearByReduce.ACTION_GET_USER_NEAR_BY, null)
        // The condition is stored under "type", the same key setInvisiable uses, so the reducer
        // tells the two apart by action type.
        action.appendParam("type", condition)
        dispatch(action)
    }

    fun setInvisiable(type: Int) {
        val action = Action(UserNearByReduce.ACTION_SET_INVISIBLE, null)
        action.appendParam("type", type)
        dispatch(action)
    }

    fun getInvisiable() {
        val action = Action(UserNearByReduce.ACTION_GET_INVISIBLE, null)
        dispatch(action)
    }

}
