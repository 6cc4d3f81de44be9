/*
 * Serves two proxy queries by calling ProxyImp and wrapping each answer in a CommonState that
 * carries the action type, a result flag and the data. Success, decided by CODE_200, carries the
 * fetched data, while failure carries null. The monthly query takes a "date" string from the
 * action payload and returns two lists under fixed keys.
 */
package com.telradex.redux.reduce

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.ProxyDetails
import com.telradex.module.imp.ProxyImp
import com.telradex.redux.state.CommonState

class ProxyReduce : Reduce {

    companion object {
        val ACTION_GET_PROXY_DETAILS = "GET_PROXY_DETAILS"
        val ACTION_GET_PER_MONTH_OF_PROXY_NUM = "GET_PER_MONTH_OF_PROXY_NUM"
    }


    override fun handleAction(action: Action, call: (State) -> Unit) {
        when (action.type) {
            ACTION_GET_PROXY_DETAILS -> {
                ProxyImp.getProxyDetails { code, details ->
                    call(
                        if (code == ServerCodeType.CODE_200) {
                            // On CODE_200 details must be non-null; a null here throws
                            // NullPointerException inside the callback and no state is sent.
                            CommonState(ACTION_GET_PROXY_DETAILS, State.RESULT_SUCCESS, details!!)
                        } else {
                            // The type argument is written out because a bare null gives Kotlin
                            // nothing to infer it from.
                            CommonState<ProxyDetails>(ACTION_GET_PROXY_DETAILS, State.RESULT_FAILURE, null)
                        }
                    )
                }
            }
            ACTION_GET_PER_MONTH_OF_PROXY_NUM -> {
                // The payload must exist and hold a String under "date"; otherwise the cast throws
                // before ProxyImp is called.
                ProxyImp.getPerMonthOfProxyNum(action.payload!!["date"] as String) { code, extends1, extends2 ->
                    call(
                        if (code == ServerCodeType.CODE_200) {
                            // extends1 is stored under "qrcodeExpands" and extends2 under
                            // "otherExpands", and both must be non-null on success.
                            CommonState(ACTION_GET_PER_MONTH_OF_PROXY_NUM, State.RESULT_SUCCESS, mapOf(
                                Pair("qrcodeExpands", extends1!!),
                                Pair("otherExpands", extends2!!)
                            ))
                        } else {
                            CommonState<Map<String, List<Int>>>(ACTION_GET_PER_MONTH_OF_PROXY_NUM, State.RESULT_FAILURE, null)
                        }
                    )
                }
            }

        }
    }
}
