/*
 * Dispatches user and account actions. Most methods start from a null payload and add each
 * argument with appendParam. A few pass a ready hashMapOf instead. Either way, each method ends
 * with one dispatch call. The type constants come from UserReduce, except for register, which uses
 * LoginReduce.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.LoginReduce
import com.telradex.redux.reduce.UserReduce

object UserActionCreator: ActionCreator() {
    /**
     * The payload starts as null and gains the qrcode and then the tag through appendParam.
     */
    fun loginFroWeb(qrcode: String, tag: String="") {
        val action = Action(UserReduce.ACTION_LOGIN_FOR_WEB, null)
        action.appendParam("qrcode", qrcode)
        action.appendParam("tag", tag)
        dispatch(action)
    }

    fun changeUserInformation(params: Map<String, String>, tag: String="") {
        val action = Action(UserReduce.ACTION_CHANGE_USER_INFORMATION, null)
        // The caller's map is added as one nested value under "params" and is not merged into the
        // payload's top-level keys.
        action.appendParam("params", params)
        action.appendParam("tag", tag)
        dispatch(action)
    }

    fun changePassword(oldPwd: String, newPwd: String, tag: String="") {
        val action = Action(UserReduce.ACTION_CHANGE_PASSWORD, null)
        action.appendParam("oldPwd", oldPwd)
        action.appendParam("newPwd", newPwd)
        action.appendParam("tag", tag)
        dispatch(action)
    }

    fun getUrgent(tag: String="") {
        // The tag is the only value in this payload.
        val action = Action(UserReduce.ACTION_GET_URGENT, hashMapOf("tag" to tag))
        dispatch(action)
    }

    fun delUrgent(contact: Map<String, String>, tag: String="") {
        // delUrgent and addUrgent build identical payloads and differ only in their action type.
        val action = Action(UserReduce.ACTION_DEL_URGENT, null)
        action.appendParam("contact", contact)
        action.appendParam("tag", tag)
        dispatch(action)
    }

    fun addUrgent(contact: Map<String, String>, tag: String="") {
        val action = Action(UserReduce.ACTION_ADD_URGENT, null)
        action.appendParam("contact", contact)
        action.appendParam("tag", tag)
        dispatch(action)
    }

    /**
     * The type defaults to "single" and is always appended, so the payload carries it even when
     * the caller leaves it out.
     */
    fun getUserByPhone(phone: String, type: String="single", tag: String="") {
        val action = Action(UserReduce.ACTION_GET_USER_BY_PHONE, null)
        action.appendParam("phone", phone)
        action.appendParam("type", type)
        action.appendParam("tag", tag)
        dispatch(action)
    }

    /**
     * Here "type" is an Int, while getUserByPhone sends a String under the same key.
     */
    fun sendSMS(phone: String, type: Int, tag: String="") {
        val action = Action(UserReduce.ACTION_SEND_SMS, null)
        action.appendParam("phone", phone)
        action.appendParam("type", type)
        action.appendParam("tag", tag)
        dispatch(action)
    }

    fun register(phone: String, vcode: String, password: String, tag: String="") {
        // This action's type constant comes from LoginReduce, not UserReduce, unlike every other
        // action in this object.
        val action = Action(LoginReduce.ACTION_REGISTER, null)
        action.appendParam("phone", phone)
        action.appendParam("vcode", vcode)
        action.appendParam("password", password)
        action.appendParam("tag", tag)
        dispatch(action)
    }

    fun changeTelradexNumber(number: String, tag: String="") {
        val action = Action(UserReduce.ACTION_CHANGE_TELRADEX_NUMBER, hashMapOf(
                "number" to number,
                "tag" to tag
        ))
        dispatch(action)
    }

    fun getPhoneContacts(tag: String = "") {
        val action = Action(UserReduce.ACTION_GET_PHONE_CONTACTS, hashMapOf("tag" to tag))
        dispatch(action)
    }

    fun fetchRegistedPhone(phones: List<String>, tag: String = "") {
        val action = Action(UserReduce.ACTION_FETCH_REGISTED_PHONE, null)
        // The whole phone list is stored as one value under "phones".
        action.appendParam("phones", phones)
        action.appendParam("tag", tag)
        dispatch(action)
    }

    fun changePhone(phone: String, code: String, pwd: String, tag: String="") {
        // All four strings go into one hashMapOf at construction instead of being appended one at
        // a time.
        val action = Action(UserReduce.ACTION_CHANGE_PHONE, hashMapOf("phone" to phone, "code" to code, "pwd" to pwd, "tag" to tag))
        dispatch(action)
    }
	
	fun searchUserByKeyword(keyword: String, tag: String = "") {
        val action = Action(UserReduce.ACTION_SEARCH_BY_KEYWORD, null)
        action.appendParam("keyword", keyword)
        action.appendParam("tag", tag)
        dispatch(action)
    }
}
