/*
 * Turns general app actions into State objects passed to call. Version checks, suggestion sends
 * and config fetches go through GeneralImp or ConfigImp, and the reply is built inside those
 * helpers' completion callbacks. Focus and pay-password notifications reply before handleAction
 * returns. Every reply uses the action constant as its type, so a listener can match it to the
 * request. An action type not handled here gets no callback at all.
 */
package com.telradex.redux.reduce

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.module.imp.ConfigImp
import com.telradex.module.imp.EncryptImp
import com.telradex.module.imp.GeneralImp
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.GenericState
import com.telradex.redux.state.StringState

class GeneralReduce : Reduce {

    companion object {

        /**
         * Each action string is also the type of the State sent back for it.
         */
        val ACTION_CHECKOUT_UPDATA = "CHECKOUT_UPDATA"

        val ACTION_FOCUS_NOTIFY = "FOCUS_NOTIFY"

        val ACTION_SEND_SUGGEST = "SEND_SUGGEST"

        val ACTION_FETCH_SERVER_CONFIG = "FETCH_SERVER_CONFIG"

        val ACTION_NOTIFY_PAY_VIEW_PASSWORD = "NOTIFY_PAY_VIEW_PASSWORD"

    }

    override fun handleAction(action: Action, call: (State) -> Unit) {

        when (action.type) {
            //检测版本更新
            ACTION_CHECKOUT_UPDATA -> {

                GeneralImp.checkVersion { code ,updata ->

                  val result = when(code){

                      // Only CODE_200 counts as success. Any other code gives a failure state with
                      // null update data.
                      ServerCodeType.CODE_200 -> {

                          GenericState(ACTION_CHECKOUT_UPDATA,State.RESULT_SUCCESS,updata)

                      }else -> {

                      GenericState(ACTION_CHECKOUT_UPDATA,State.RESULT_FAILURE,null)
                    }


                    }

                    call.invoke(result)

                }

            }


            //获取到焦点的广播
            ACTION_FOCUS_NOTIFY,
            ACTION_NOTIFY_PAY_VIEW_PASSWORD -> {


                // The outer branch serves two actions, so this inner when picks the state for the
                // actual type.
                val state = when (action.type) {

                    ACTION_FOCUS_NOTIFY -> {

                        CommonState(ACTION_FOCUS_NOTIFY, State.RESULT_SUCCESS, "")

                    }
                    ACTION_NOTIFY_PAY_VIEW_PASSWORD -> {

                        // The payload itself must be non-null or !! throws. A missing password key
                        // does not throw: it gives null data.
                        CommonState(ACTION_NOTIFY_PAY_VIEW_PASSWORD,State.RESULT_SUCCESS,action.payload!!["password"]?.toString())

                    }

                    else -> {
                        CommonState(
                            ACTION_FOCUS_NOTIFY, State.RESULT_FAILURE, ""
                        )
                    }
                }

                call.invoke(state)

            }

            //建议单提出
            ACTION_SEND_SUGGEST -> {

                // msg must be a non-null String. Otherwise the cast throws before sendSuggest is
                // called, and call never runs.
                GeneralImp.sendSuggest(action.payload!!["msg"] as String) {

                    val result = when (it) {

                        // Success and failure both carry an empty string; only the result flag
                        // differs.
                        ServerCodeType.CODE_200 -> {

                            StringState(ACTION_SEND_SUGGEST, State.RESULT_SUCCESS, "")

                        }

                        else -> {

                            StringState(ACTION_SEND_SUGGEST, State.RESULT_FAILURE, "")

                        }
                    }

                    call.invoke(result)

                }

            }

            //获取服务器配置文件
            ACTION_FETCH_SERVER_CONFIG -> {


                // md5Str follows the same rule as msg: a missing or non-String value throws before
                // the fetch starts.
                ConfigImp.fetchConfig(action.payload!!["md5Str"] as String) { code, data ->

                    val result = when (code) {

                        // Only a CODE_200 response is decrypted, and the decrypted text becomes
                        // the state data.
                        ServerCodeType.CODE_200 -> {

                            //解密数据
                            val decodeStr = EncryptImp.decrypt(data)

                            CommonState(ACTION_FETCH_SERVER_CONFIG, State.RESULT_SUCCESS, decodeStr)

                        }

                        ServerCodeType.CODE_400 -> {

                            //CODE_400 也视为成功,返回空配置

                            CommonState(ACTION_FETCH_SERVER_CONFIG, State.RESULT_SUCCESS, "")

                        }

                        else -> {

                            // Any code other than 200 or 400 reports failure with empty data.
                            CommonState(ACTION_FETCH_SERVER_CONFIG, State.RESULT_FAILURE, "")

                        }

                    }

                    call.invoke(result)

                }

            }

        }
    }

}
