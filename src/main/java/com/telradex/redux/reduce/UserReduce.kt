/*
 * UserReduce routes user-related actions by matching action.type against the string constants in
 * the companion object. Each branch reads typed fields from action.payload, calls an asynchronous
 * helper on UserImp or PhoneImp, and turns the returned server code into a State that it passes to
 * the call callback. Only user-information lookups are cached, in a map keyed by uid; every other
 * branch contacts its helper each time. A missing payload or key, or a value of the wrong type,
 * throws before any request is made.
 */
package com.telradex.redux.reduce

import com.google.gson.Gson
import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.User
import com.telradex.module.imp.OssImp
import com.telradex.module.imp.PhoneImp
import com.telradex.module.imp.UserImp
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.GenericState
import com.telradex.redux.state.SimpleState
import com.telradex.redux.state.StringState

/**
 * UserReduce :    用户相关action处理逻辑
 */
class UserReduce : Reduce {
    /**
     * Filled only by a successful ACTION_GET_USER_INFORMATION request. Nothing shown removes or
     * refreshes an entry, so the stored User is reused for as long as this instance lives.
     */
    private var cacheUser: MutableMap<String, User> = mutableMapOf()

    /**
     * Results come back through call, usually from inside a helper's callback. An action type that
     * matches no branch leaves call uninvoked.
     */
    override fun handleAction(action: Action, call: (State) -> Unit) {
        when (action.type) {
            ACTION_GET_USER_INFORMATION -> {
                // Both the payload and its "uid" key must be present, and the value must be a
                // String.
                val uid = action.payload!!["uid"] as String
                // 查找缓存
                if (cacheUser[uid] != null) {
                    // A cache hit answers synchronously, before handleAction returns, and passes
                    // the caller's tag back unchanged.
                    val state = CommonState(ACTION_GET_USER_INFORMATION, State.RESULT_SUCCESS, cacheUser[uid], action.payload!!["tag"])
                    call(state)
                } else {
                    // 网络请求 获取用户信息
                    UserImp.findUserByUid(uid) { code, user, moment ->
                        if (code == ServerCodeType.CODE_200) {
                            // On any code other than CODE_200 this callback emits no state, so the
                            // caller receives nothing. On CODE_200 the user is assumed non-null,
                            // and each moment URL is passed through OssImp.getCompableUrl.
                            user!!.moment = moment?.map { url ->
                                OssImp.getCompableUrl(url)
                            }
                            // The avatar is rewritten on a copy, and that copy is the object
                            // stored in the cache and returned.
                            val u = user.copy(avatar = OssImp.getCompableUrl(user.avatar))
                            cacheUser[uid] = u
                            // This reads back the value just stored, so the first response and
                            // later cache hits carry the same object.
                            val state = CommonState(ACTION_GET_USER_INFORMATION, State.RESULT_SUCCESS, cacheUser[uid], action.payload!!["tag"])
                            call(state)
                        }
                    }
                }
            }
            ACTION_CHANGE_USER_INFORMATION -> {
                // On success the same params map is echoed back as data, so the caller can apply
                // the change without a refetch.
                val map = action.payload!!["params"] as Map<String, Any>
                UserImp.updataUserInformation(map) {
                    if (it == ServerCodeType.CODE_200) {
                        call(CommonState(ACTION_CHANGE_USER_INFORMATION, State.RESULT_SUCCESS, map))
                    } else {
                        call(CommonState(ACTION_CHANGE_USER_INFORMATION, State.RESULT_FAILURE, null))
                    }
                }
            }
            ACTION_CHANGE_PASSWORD -> {
                val oldPwd = action.payload!!["oldPwd"] as String
                val newPwd = action.payload!!["newPwd"] as String
                UserImp.changePassword(oldPwd, newPwd) {
                    // CODE_609 and every other non-200 code both produce RESULT_FAILURE, so the
                    // caller cannot tell them apart.
                    val state = when (it) {
                        ServerCodeType.CODE_200 -> SimpleState(ACTION_CHANGE_PASSWORD, State.RESULT_SUCCESS)
                        ServerCodeType.CODE_609 -> SimpleState(ACTION_CHANGE_PASSWORD, State.RESULT_FAILURE)
                        else -> SimpleState(ACTION_CHANGE_PASSWORD, State.RESULT_FAILURE)
                    }
                    call(state)
                }
            }
            ACTION_GET_URGENT -> {
                // The urgent value from the helper is forwarded unchanged on success. On failure
                // the data is null.
                UserImp.getEmergent { code, urgent ->
                    if (code == ServerCodeType.CODE_200) {
                        call(CommonState(ACTION_GET_URGENT, State.RESULT_SUCCESS, urgent))
                    } else
                        call(CommonState(ACTION_GET_URGENT, State.RESULT_FAILURE, null))
                }
            }
            ACTION_DEL_URGENT -> {
                val urgent = action.payload!!["contact"] as Map<String, String>
                // The contact map is sent as a JSON string. For example, a map with two string
                // entries becomes a JSON object with the same two fields.
                val param = Gson().toJson(urgent)
                UserImp.delEmergent(param) {
                    if (it == ServerCodeType.CODE_200) {
                        // On success the single contact is wrapped in a one-element list, the same
                        // shape that ACTION_ADD_URGENT returns.
                        call(CommonState(ACTION_DEL_URGENT, State.RESULT_SUCCESS, arrayListOf(urgent)))
                    } else
                        call(CommonState(ACTION_DEL_URGENT, State.RESULT_FAILURE, null))
                }
            }
            ACTION_ADD_URGENT -> {
                @Suppress("UNCHECKED_CAST") val urgent = action.payload!!["contact"] as Map<String, String>
                val param = Gson().toJson(urgent)
                UserImp.addEmergent(param) {
                    if (it == ServerCodeType.CODE_200) {
                        call(CommonState(ACTION_ADD_URGENT, State.RESULT_SUCCESS, arrayListOf(urgent)))
                    } else
                        call(CommonState(ACTION_ADD_URGENT, State.RESULT_FAILURE, null))
                }
            }
            ACTION_GET_USER_BY_PHONE -> {
                val phone = action.payload!!["phone"] as String
                val type = action.payload!!["type"] as String
                UserImp.findUserByPhone(phone, type) { code, data ->
                    val state = if (code == ServerCodeType.CODE_0200) {
                        GenericState(ACTION_GET_USER_BY_PHONE, State.RESULT_SUCCESS, data)
                    } else {
                        GenericState(ACTION_GET_USER_BY_PHONE, State.RESULT_FAILURE, null)
                    }
                    call(state)
                }
            }

            ACTION_SEND_SMS -> {
                val phone = action.payload!!["phone"] as String
                // The type is read through toString().toInt(), so either 2 or "2" yields 2. A
                // missing key becomes "null", and that, like any non-numeric text, throws
                // NumberFormatException.
                val type = action.payload!!["type"].toString().toInt()
                UserImp.sendSms(phone, type) { code ->
                    val state = when (code) {
                        // CODE_401 maps to ID_FAILURE, kept apart from the general RESULT_FAILURE.
                        // The tag is echoed back in all three outcomes.
                        ServerCodeType.CODE_200 -> {
                            CommonState(ACTION_SEND_SMS, State.RESULT_SUCCESS, null, action.payload!!["tag"])
                        }
                        ServerCodeType.CODE_401 -> {
                            CommonState(ACTION_SEND_SMS, State.ID_FAILURE, null, action.payload!!["tag"])
                        }
                        else -> {
                            CommonState(ACTION_SEND_SMS, State.RESULT_FAILURE, null, action.payload!!["tag"])
                        }
                    }
                    call(state)
                }
            }

            ACTION_LOGIN_FOR_WEB -> {
                val mac = action.payload!!["qrcode"] as String
                UserImp.loginForWeb(mac) {
                    // Both outcomes carry an empty string, so only the result field tells success
                    // from failure.
                    val state = if (it == ServerCodeType.CODE_200) StringState(ACTION_LOGIN_FOR_WEB, State.RESULT_SUCCESS, "") else StringState(ACTION_LOGIN_FOR_WEB, State.RESULT_FAILURE, "")
                    call(state)
                }
            }
            ACTION_CHANGE_TELRADEX_NUMBER -> {
                val number = action.payload!!["number"] as String
                UserImp.changeTelradexNumber(number) {
                    // The raw server code is passed as data in both outcomes, together with the
                    // caller's tag.
                    val state = if (it == ServerCodeType.CODE_200) CommonState(ACTION_CHANGE_TELRADEX_NUMBER, State.RESULT_SUCCESS, it, action.payload!!["tag"]) else CommonState(ACTION_CHANGE_TELRADEX_NUMBER, State.RESULT_FAILURE, it, action.payload!!["tag"])
                    call(state)
                }
            }
            ACTION_GET_PHONE_CONTACTS -> {
                // No status is checked here. Every callback is reported as RESULT_SUCCESS with
                // whatever the helper returned.
                PhoneImp.getPhoneContacts {
                    call(GenericState(ACTION_GET_PHONE_CONTACTS, State.RESULT_SUCCESS, it))
                }
            }
            ACTION_FETCH_REGISTED_PHONE -> {
                @Suppress("UNCHECKED_CAST") val phone = action.payload!!["phones"] as List<String>
                PhoneImp.fetchRegistedPhone(phone) {
                    // A null list produces no state at all, so the caller receives nothing.
                    it?.let { list ->
                        call(GenericState(ACTION_FETCH_REGISTED_PHONE, State.RESULT_SUCCESS, list))
                    }
                }
            }
            ACTION_CHANGE_PHONE -> {
                val phone = action.payload!!["phone"] as String
                val code = action.payload!!["code"] as String
                val pwd = action.payload!!["pwd"] as String
                UserImp.changePhone(phone, code, pwd) {
                    // As with the number change, the raw code and the tag are returned whether the
                    // change succeeds or fails.
                    val state = if (it == ServerCodeType.CODE_200) CommonState(ACTION_CHANGE_PHONE, State.RESULT_SUCCESS, it, action.payload!!["tag"]) else CommonState(ACTION_CHANGE_PHONE, State.RESULT_FAILURE, it, action.payload!!["tag"])
                    call(state)
                }
            }
            ACTION_SEARCH_BY_KEYWORD -> {
                UserImp.searchUserByKeyWord(action.payload!!["keyword"] as String) { code, list ->
                    val state = if (code == ServerCodeType.CODE_200) {
                        // On CODE_200 the list is assumed non-null. An empty list yields
                        // RESULT_EMPTY but still carries that empty list as data.
                        if (list!!.isEmpty()) CommonState(ACTION_SEARCH_BY_KEYWORD, State.RESULT_EMPTY, list)
                        else CommonState(ACTION_SEARCH_BY_KEYWORD, State.RESULT_SUCCESS, list)
                    } else {
                        CommonState(ACTION_SEARCH_BY_KEYWORD, State.RESULT_FAILURE, null)
                    }
                    call(state)
                }
            }

        }
    }

    /**
     * These are the action type strings that handleAction matches against action.type. A caller
     * must build its Action with one of them.
     */
    companion object {
        /**
         * 获取用户信息
         * UserReduce 传入状态 {'uid': 'xxx', tag: '调用标记'}
         */
        val ACTION_GET_USER_INFORMATION = "GET_USER_INFORMATION"

        /**
         * 修改用户信息
         */
        val ACTION_CHANGE_USER_INFORMATION = "CHANGE_USER_INFORMATION"

        val ACTION_CHANGE_PASSWORD = "CHANGE_PASSWORD"

        val ACTION_GET_URGENT = "GET_URGENT"

        val ACTION_DEL_URGENT = "DEL_URGENT"

        val ACTION_ADD_URGENT = "ADD_URGENT"

        val ACTION_GET_USER_BY_PHONE = "GET_USER_BY_PHONE"

        val ACTION_SEND_SMS = "SEND_SMS"

        val ACTION_LOGIN_FOR_WEB = "LOGIN_FOR_WEB"

        val ACTION_CHANGE_TELRADEX_NUMBER = "CHANGE_TELRADEX_NUMBER"

        val ACTION_GET_PHONE_CONTACTS = "GET_PHONE_CONTACTS"

        val ACTION_FETCH_REGISTED_PHONE = "FETCH_REGISTED_PHONE"

        val ACTION_CHANGE_PHONE = "CHANGE_PHONE"

        val ACTION_SEARCH_BY_KEYWORD = "SEARCH_BY_KEYWORD"

    }
}
