/*
 * Dispatches a LoginReduce.ACTION_LOGIN action that holds the phone and password strings as two
 * separate params, appended to an Action created with null.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.LoginReduce

object LoginActionCreator: ActionCreator() {

    fun login(phone: String, password:String) {
        val act = Action(LoginReduce.ACTION_LOGIN, null)
        act.appendParam("phone", phone)
        act.appendParam("password", password)
        dispatch(act)
    }

}
