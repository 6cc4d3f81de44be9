/*
 * Maps three action types to PhoneImp calls and reports each outcome to the caller's callback as a
 * SimpleState tagged with the same action type string. Every branch turns the returned server code
 * into RESULT_SUCCESS only when it equals CODE_200, otherwise RESULT_FAILURE, so listeners match
 * results by type alone. An action type not listed here sends nothing back.
 */
package com.telradex.redux.reduce

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.module.imp.PhoneImp
import com.telradex.redux.state.SimpleState

class PhoneFindReduce : Reduce {

    companion object {
        /**
         * These strings serve both as incoming action types and as the type of the emitted state,
         * so renaming one changes what listeners must match.
         */
        val ACTION_GET_CURRENT_STATE = "GET_CURRENT_STATE"
        val ACTION_CHANGE_STATE_ON = "CHANGE_STATE_ON"
        val ACTION_CHANHE_STATE_OFF = "CHANHE_STATE_OFF"
    }


    /**
     * call is invoked from inside each PhoneImp callback rather than before returning, and only
     * when the action type matches a branch.
     */
    override fun handleAction(action: Action, call: (State) -> Unit) {
        when (action.type) {
            ACTION_GET_CURRENT_STATE -> {
                PhoneImp.getPhoneState { code ->
                    call(
                        if (code == ServerCodeType.CODE_200) {
                            SimpleState(ACTION_GET_CURRENT_STATE, State.RESULT_SUCCESS)
                        } else {
                            // Any code other than CODE_200 lands here, and the state carries no
                            // detail about which code it was.
                            SimpleState(ACTION_GET_CURRENT_STATE, State.RESULT_FAILURE)
                        }
                    )
                }
            }
            ACTION_CHANGE_STATE_ON -> {
                // On and off are separate PhoneImp calls; neither reads the action payload.
                PhoneImp.changePhoneSafeOn { code ->
                    call(
                        if (code == ServerCodeType.CODE_200) {
                            SimpleState(ACTION_CHANGE_STATE_ON, State.RESULT_SUCCESS)
                        } else {
                            SimpleState(ACTION_CHANGE_STATE_ON, State.RESULT_FAILURE)
                        }
                    )
                }
            }
            ACTION_CHANHE_STATE_OFF -> {
                PhoneImp.changePhoneSafeOff { code ->
                    call(
                        if (code == ServerCodeType.CODE_200) {
                            SimpleState(ACTION_CHANHE_STATE_OFF, State.RESULT_SUCCESS)
                        } else {
                            SimpleState(ACTION_CHANHE_STATE_OFF, State.RESULT_FAILURE)
                        }
                    )
                }
            }
        }
    }
}
