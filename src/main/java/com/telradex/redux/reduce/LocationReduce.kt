/*
 * Sends the address already in the payload straight back as a successful StringState; no lookup
 * happens here.
 */
package com.telradex.redux.reduce

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.redux.state.StringState

class LocationReduce : Reduce {

    companion object {

        val ACTION_GET_USER_LOCATION = "GET_USER_LOCATION"

    }

    override fun handleAction(action: Action, call: (State) -> Unit) {

        when (action.type) {

            //获取到用户的地理位置逆解
            ACTION_GET_USER_LOCATION -> {

                // call runs before handleAction returns. A missing or non-String address throws
                // instead.
                call.invoke(

                    StringState(
                        ACTION_GET_USER_LOCATION, State.RESULT_SUCCESS, action.payload!!["address"] as String
                    )

                )

            }

        }

    }

}
