/*
 * Dispatches ProxyReduce actions for proxy details and for a per-month proxy count. Only the
 * monthly request carries data: its date string is passed on unchanged under "date".
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.ProxyReduce

object ProxyActionCreator : ActionCreator() {

    fun getProxyDetails() {
        val action = Action(ProxyReduce.ACTION_GET_PROXY_DETAILS)
        dispatch(action)
    }

    fun getPerMonthOfProxyNum(date: String) {
        val action =  Action(ProxyReduce.ACTION_GET_PER_MONTH_OF_PROXY_NUM, hashMapOf("date" to date))
        dispatch(action)
    }
}
