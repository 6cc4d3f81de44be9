/*
 * Turns login, registration and password-reset actions into UserImp requests and reports each
 * outcome through the given callback as a state whose type is the action's own constant.
 * handleAction reads strings from the payload, starts the request and returns. The state is
 * emitted later, from the UserImp callback. Only a successful login writes shared storage, saving
 * the returned token before the success state goes out.
 */
package com.telradex.redux.reduce

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.module.imp.UserImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.StringState

class LoginReduce : Reduce {
    companion object {
        val ACTION_LOGIN = "LOGIN"

        val ACTION_REGISTER = "REGISTER"

        val ACTION_FORGET_PASSWORD = "FORGET_PASSWORD"
    }

    /**
     * The payload must be non-null and hold each key read below as a String. Otherwise the cast
     * throws before any request is sent and no state is emitted. Unknown action types are ignored
     * with no callback.
     */
    override fun handleAction(action: Action, call: (State) -> Unit) {
        when (action.type) {
            ACTION_LOGIN -> {
                val phone = action.payload!!["phone"] as String
                val password = action.payload!!["password"] as String
                UserImp.loginForMobile(phone, password) { code, data, token ->
                    if (code == ServerCodeType.CODE_200) {
                        // The token is saved before call, so a listener reacting to success can
                        // already read it.
                        Preferences.saveUserToken(token)
                        call(
                            CommonState(
                                type = ACTION_LOGIN,
                                result = State.RESULT_SUCCESS,
                                data = data,
                                tag = "login"
                            )
                        )
                    } else if (code == ServerCodeType.CODE_609) {
                        // A 609 reply gets its own result so the UI can tell a wrong password from
                        // other failures.
                        call(
                            CommonState(
                                type = ACTION_LOGIN,
                                result = State.RESULT_PASSWORD_ERROR,
                                data = null,
                                tag = "login"
                            )
                        )
                    } else {
                        // Every other code falls through to a generic failure with null data.
                        call(
                            CommonState(
                                type = ACTION_LOGIN,
                                result = State.RESULT_FAILURE,
                                data = null,
                                tag = "login"
                            )
                        )
                    }
                }
            }
            ACTION_REGISTER -> {
                val phone = action.payload!!["phone"] as String
                val vcode = action.payload!!["vcode"] as String
                val password = action.payload!!["password"] as String

                // Both outcomes carry the raw server code as msg, so a listener sees the exact
                // non-200 code on failure.
                UserImp.register(phone, vcode, password, "") { code : String->
                    if (code == ServerCodeType.CODE_200) {
                        call(StringState(type = ACTION_REGISTER, result = State.RESULT_SUCCESS, msg = code))
                    } else {
                        call(StringState(type = ACTION_REGISTER, result = State.RESULT_FAILURE, msg = code))
                    }
                }
            }

            ACTION_FORGET_PASSWORD -> {
                val phone = action.payload!!["phone"] as String
                val vcode = action.payload!!["vcode"] as String
                val password = action.payload!!["password"] as String

                // Same handling as registration: 200 is success, anything else is failure, and the
                // code is kept in msg.
                UserImp.resetPassword(phone, vcode, password) { code : String->
                    if (code == ServerCodeType.CODE_200) {
                        call(StringState(type = ACTION_FORGET_PASSWORD, result = State.RESULT_SUCCESS, msg = code))
                    } else {
                        call(StringState(type = ACTION_FORGET_PASSWORD, result = State.RESULT_FAILURE, msg = code))
                    }
                }
            }
        }
    }
}
