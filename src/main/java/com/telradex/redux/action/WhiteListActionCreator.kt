/*
 * Builds whitelist actions and passes each to the inherited dispatch, tagged with a
 * WhiteListReduce type constant. The two getters send no parameters. The others attach a single
 * uid, or a list of uids, under a payload key that the handler must read back under the same name.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.WhiteListReduce

object WhiteListActionCreator : ActionCreator() {

    fun getMeTrust() {
        dispatch(
            Action(
                WhiteListReduce.ACTION_GET_ME_TRUST, null
            )
        )
    }

    fun getTrustMe() {
        dispatch(
            Action(
                WhiteListReduce.ACTION_GET_TRUST_ME, null
            )
        )
    }

    fun isInWhhiteList(uid: String) {
        val action = Action(
            WhiteListReduce.ACTION_IS_IN_WHITE_LIST, null
        )
        action.appendParam("uid", uid)
        dispatch(action)
    }

    fun addMeTrust(uids: List<String>) {
        val action = Action(
            WhiteListReduce.ACTION_ADD_ME_TRUST, null
        )
        // The whole list travels as one payload value under "uids", so a single action covers
        // several users.
        action.appendParam("uids", uids)
        dispatch(action)
    }

    fun delMeTrust(uid: String) {
        val action = Action(
            WhiteListReduce.ACTION_DEL_ME_TRUST, null
        )
        action.appendParam("uid", uid)
        dispatch(action)
    }

    fun getTrustMeLocation(uid: String) {
        val action = Action(
            WhiteListReduce.ACTION_GET_TRUST_ME_LOCATION, null
        )
        action.appendParam("uid", uid)
        dispatch(action)
    }
}
