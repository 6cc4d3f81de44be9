/*
 * Turns user-nearby actions into calls on UserNearbyImp and reports each outcome through the
 * callback as a State tagged with the action type. handleAction switches on action.type, and each
 * branch reads its arguments from the payload, starts the call, and builds a success or failure
 * state in the completion. An action type not listed here matches no branch, so no state is ever
 * sent for it.
 */
package com.telradex.redux.reduce

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.module.imp.UserNearbyImp
import com.telradex.redux.state.GenericState
import com.telradex.redux.state.StringState

class UserNearByReduce : Reduce {
    companion object {
        val ACTION_GET_USER_NEAR_BY = "GET_USER_NEAR_BY"
        val ACTION_GET_CLIENT_CURRENT_LOCATION = "GET_CLIENT_CURRENT_LOCATION"
        val ACTION_UPDATA_LOCATION = "UPDATA_LOCATION"
        val ACTION_SET_INVISIBLE = "SET_INVISIBLE"
        val ACTION_GET_INVISIBLE = "GET_INVISIBLE"

    }

    override fun handleAction(action: Action, call: (state: State) -> Unit) {
        when (action.type) {
            ACTION_GET_USER_NEAR_BY -> {
                // A null payload gives the text "null", which parseInt rejects with
                // NumberFormatException before any request is made.
                val type = Integer.parseInt(action.payload?.getValue("type").toString())
                UserNearbyImp.getPeopleNearBy({
                    type
                }, {
                    // A non-null result counts as success and becomes the state's data; null
                    // counts as failure and carries no data.
                    if (it != null) call(GenericState(action.type, State.RESULT_SUCCESS, it))
                    else call(GenericState(action.type, State.RESULT_FAILURE, null))
                }
                )
            }
            ACTION_GET_CLIENT_CURRENT_LOCATION -> {
                // There is no failure path: both values go into a two-element array in callback
                // order, log first and then lat.
                UserNearbyImp.getClientCurrentLocation { log, lat ->
                    call(GenericState(action.type, State.RESULT_SUCCESS, arrayOf(log, lat)))
                }

            }

            ACTION_UPDATA_LOCATION -> {
                // Both coordinates must be Strings, and a null payload or other type throws before
                // the request. Only CODE_200 counts as success, and the data is empty either way.
                UserNearbyImp.updataClientLocation(action.payload!!["longitude"] as String, action.payload!!["latitude"] as String) {
                    when (it) {
                        ServerCodeType.CODE_200 -> call(StringState(ACTION_UPDATA_LOCATION, State.RESULT_SUCCESS, ""))
                        else -> call(StringState(ACTION_UPDATA_LOCATION, State.RESULT_FAILURE, ""))
                    }
                }

            }

            ACTION_SET_INVISIBLE -> {
                // type must be stored as an Int, or the cast throws.
                UserNearbyImp.setInvisible(action.payload!!["type"] as Int) {
                    when (it) {
                        ServerCodeType.CODE_200 -> call(StringState(ACTION_SET_INVISIBLE, State.RESULT_SUCCESS, ""))
                        else -> call(StringState(ACTION_SET_INVISIBLE, State.RESULT_FAILURE, ""))
                    }
                }

            }

            ACTION_GET_INVISIBLE -> {
                // The state reports only whether the server answered CODE_200; no visibility value
                // is passed on.
                UserNearbyImp.getInvisible() {
                    when (it) {
                        ServerCodeType.CODE_200 -> call(StringState(ACTION_GET_INVISIBLE, State.RESULT_SUCCESS, ""))
                        else -> call(StringState(ACTION_GET_INVISIBLE, State.RESULT_FAILURE, ""))
                    }
                }

            }
        }
    }
}
