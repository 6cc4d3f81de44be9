/*
 * Exposes three parameterless requests, which read the phone-find state or switch it on or off.
 * Each one dispatches a bare Action typed only by a PhoneFindReduce constant.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.PhoneFindReduce

object PhoneFindActionCreator : ActionCreator() {

    fun getPhoneCurrentState() {
        val action = Action(PhoneFindReduce.ACTION_GET_CURRENT_STATE)
        dispatch(action)
    }

    fun changePhoneStateOn() {
        val action = Action(PhoneFindReduce.ACTION_CHANGE_STATE_ON)
        dispatch(action)
    }

    fun changePhoneStateOff() {
        val action = Action(PhoneFindReduce.ACTION_CHANHE_STATE_OFF)
        dispatch(action)
    }
}
