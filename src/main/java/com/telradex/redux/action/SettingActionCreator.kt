/*
 * Dispatches settings changes and profile-change notices whose types are literal strings, such as
 * "SET_STATE_OF_RING", rather than reducer constants. Any handler has to match these exact
 * spellings. Every method puts a "tag" entry in the parameter map, left empty when the caller
 * omits it, and passes the map straight to the Action constructor.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator

object SettingActionCreator : ActionCreator() {

    fun updateProfileBg(tag: String = ""){
        val action = Action("UPDATE_PROFILE_BG", hashMapOf("tag" to tag))
        dispatch(action)
    }

    fun setStateOfNewMsgNotify(tag: String = ""){
        val action = Action("SET_STATE_OF_NEW_MESSAGE_NOTIFY", hashMapOf("tag" to tag))
        dispatch(action)
    }

    fun setStateOfNewMsgNotifyContent(tag: String = ""){
        val action = Action("SET_STATE_OF_NEW_MESSAGE_NOTIFY_CONTENT", hashMapOf("tag" to tag))
        dispatch(action)
    }

    fun setStateOfVibrate(tag: String = ""){
        val action = Action("SET_STATE_OF_VIBRATE", hashMapOf("tag" to tag))
        dispatch(action)
    }

    /**
     * The quiet-time window is sent as two time strings plus the start Boolean, all in one map
     * beside the tag. Nothing here checks that endTime comes after startTime.
     */
    fun setStateOfDownTimeToggle(startTime: String, endTime: String,start: Boolean, tag: String = ""){
        val action = Action("SET_STATE_OF_DOWN_TIME_TOGGLE", hashMapOf("startTime" to startTime, "endTime" to endTime, "start" to start, "tag" to tag))
        dispatch(action)
    }

    fun setStateOfRing(tag: String = ""){
        val action = Action("SET_STATE_OF_RING", hashMapOf("tag" to tag))
        dispatch(action)
    }

    fun sessionBPChangeNotice(url: String, tag: String = ""){
        val action = Action("BP_CHANGE_NOTICE", hashMapOf("url" to url,"tag" to tag))
        dispatch(action)
    }

    fun nicknameChangeNotice(tag: String = ""){
        val action = Action("NICKNAME_CHANGE", hashMapOf("tag" to tag))
        dispatch(action)
    }

    fun personalProfileNotice(tag: String = ""){
        val action = Action("PERSONAL_PROFILE", hashMapOf("tag" to tag))
        dispatch(action)
    }
}
