/*
 * Turns settings actions into states for a callback, and for the notification toggles also applies
 * the change to NIM and saves it in the user's PersonalSettingDB row. Each toggle first reloads
 * that row into the data field and the shared config, then decides the new value, pushes it to
 * NIMClient, writes the column with updateAll keyed by Preferences.userAccount, and reports the
 * new value through the result code. The other actions only echo payload values back in a state.
 */
package com.telradex.redux.reduce

import android.content.ContentValues

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.base.reduce.State.Companion.RESULT_FAILURE
import com.telradex.base.reduce.State.Companion.RESULT_SUCCESS
import com.telradex.extension.exception
import com.telradex.module.imp.GeneralImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.SimpleState
import com.telradex.view.widget.PersonalSettingDB
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusBarNotificationConfig

import org.litepal.crud.DataSupport

class SettingReduce : Reduce {
    /**
     * Action type strings matched in handleAction; a type with no branch produces no callback at
     * all.
     */
    companion object {

        // 个人资料
        const val ACTION_PERSONAL_PROFILE = "PERSONAL_PROFILE"

        // 更新个人页背景
        const val ACTION_UPDATE_PROFILE_BG = "UPDATE_PROFILE_BG"

        // 开启新消息通知(更改状态)
        const val ACTION_SET_STATE_OF_NEW_MESSAGE_NOTIFY = "SET_STATE_OF_NEW_MESSAGE_NOTIFY"

        // 通知显示内容
        const val ACTION_SET_STATE_OF_NEW_MESSAGE_NOTIFY_CONTENT = "SET_STATE_OF_NEW_MESSAGE_NOTIFY_CONTENT"

        // 震动开关(更改状态)
        const val ACTION_SET_STATE_OF_VIBRATE = "SET_STATE_OF_VIBRATE"

        // 铃声开关(更改状态)
        const val ACTION_SET_STATE_OF_RING = "SET_STATE_OF_RING"

        // 是否免打扰(更改状态)
        const val ACTION_SET_STATE_OF_DOWN_TIME_TOGGLE = "SET_STATE_OF_DOWN_TIME_TOGGLE"

        // 个人信息中的昵称改动
        const val ACTION_NICKNAME_CHANGE = "NICKNAME_CHANGE"

        // 变更通知(附带 url)
        const val ACTION_BP_CHANGE_NOTICE = "BP_CHANGE_NOTICE"
    }

    /**
     * Row last loaded for the current user; stays null until a row is found, and keeps its old
     * value when a later query finds none.
     */
    private var data: PersonalSettingDB? = null
    /**
     * Column values for updateAll. It is never cleared, so keys put by earlier actions stay and
     * are written again with every later update.
     */
    private var contentValue = ContentValues()
    /**
     * One config object reused for every NIM update; setUpPersonalSetting refills it from the
     * database, so each update sends all stored settings, not just the one being changed.
     */
    private val config = StatusBarNotificationConfig()

    // 在数据库中查找该用户的设置(不存在则初始化, 存在则记住数据库中的信息)
    private fun setUpPersonalSetting() {
        exception {
            // Finds settings rows whose uid matches the logged-in account; only the first match is
            // used.
            val list = DataSupport.where("uid = ?", Preferences.userAccount.toString()).find(PersonalSettingDB::class.java)
            // With no row a default one is created, but data and config are not set in this call,
            // so on a first toggle data is still null and the caller takes its turn-on branch.
            if (list.isEmpty()) GeneralImp.initPersonalSetting()
            else {
                this.data = list[0]
                // Nullable columns count as off, since null == true is false.
                config.ring = list[0].ring == true
                config.vibrate = list[0].vibrate == true
                config.hideContent = list[0].hideContent == true
                config.downTimeToggle = list[0].dowmTimeToggle == true
                // Times are copied only when stored, so a null column leaves the config's current
                // begin or end time in place.
                list[0].startTime?.let { config.downTimeBegin = it }
                list[0].endTime?.let { config.downTimeEnd = it }
            }
        }
    }

    /**
     * Builds one state for the action type and passes it to call once. Branches that read the
     * payload need it non-null, because the !! throws otherwise.
     */
    override fun handleAction(action: Action, call: (State) -> Unit) {
        val state: State = when (action.type) {
            ACTION_PERSONAL_PROFILE -> {
                // 仅通知观察者
                SimpleState(ACTION_PERSONAL_PROFILE, RESULT_SUCCESS)
            }

            // The payload's tag is passed back unchanged so the observer can match the state.
            ACTION_UPDATE_PROFILE_BG -> {
                CommonState<Any>(ACTION_UPDATE_PROFILE_BG, RESULT_SUCCESS, tag = action.payload!!["tag"])
            }

            // The result code carries the new value: RESULT_SUCCESS means notifications are now
            // on, RESULT_FAILURE means they were switched off. E.g. stored showNewNotify true
            // gives toggleNotification(false), the column set to false and RESULT_FAILURE.
            ACTION_SET_STATE_OF_NEW_MESSAGE_NOTIFY -> {
                // 初始化用户设置数据(直接从数据库中拿数据)
                setUpPersonalSetting()
                // A missing row or null column reads as off, so the else branch turns
                // notifications on.
                if (data?.showNewNotify == true) {
                    NIMClient.toggleNotification(false)
                    contentValue.put("showNewNotify", false)
                    PersonalSettingDB.updateAll(PersonalSettingDB::class.java, contentValue, "uid = ?", Preferences.userAccount.toString())
                    CommonState<Any>(ACTION_SET_STATE_OF_NEW_MESSAGE_NOTIFY, RESULT_FAILURE, tag = action.payload!!["tag"])
                } else {
                    NIMClient.toggleNotification(true)
                    contentValue.put("showNewNotify", true)
                    PersonalSettingDB.updateAll(PersonalSettingDB::class.java, contentValue, "uid = ?", Preferences.userAccount.toString())
                    CommonState<Any>(ACTION_SET_STATE_OF_NEW_MESSAGE_NOTIFY, RESULT_SUCCESS, tag = action.payload!!["tag"])
                }
            }

            // Same toggle pattern for hiding message text: RESULT_SUCCESS when content is now
            // hidden, RESULT_FAILURE when it is shown again.
            ACTION_SET_STATE_OF_NEW_MESSAGE_NOTIFY_CONTENT -> {
                // 初始化用户设置数据(直接从数据库中拿数据)
                setUpPersonalSetting()
                if (data?.hideContent == true) {
                    // The config was just refilled from the row, so only this field differs from
                    // the stored settings when it is sent to NIM.
                    config.hideContent = false
                    NIMClient.updateStatusBarNotificationConfig(config)
                    contentValue.put("hideContent", false)
                    PersonalSettingDB.updateAll(PersonalSettingDB::class.java, contentValue, "uid = ?", Preferences.userAccount.toString())
                    CommonState<Any>(ACTION_SET_STATE_OF_NEW_MESSAGE_NOTIFY_CONTENT, RESULT_FAILURE, tag = action.payload!!["tag"])
                } else {
                    config.hideContent = true
                    NIMClient.updateStatusBarNotificationConfig(config)
                    contentValue.put("hideContent", true)
                    PersonalSettingDB.updateAll(PersonalSettingDB::class.java, contentValue, "uid = ?", Preferences.userAccount.toString())
                    CommonState<Any>(ACTION_SET_STATE_OF_NEW_MESSAGE_NOTIFY_CONTENT, RESULT_SUCCESS, tag = action.payload!!["tag"])
                }
            }

            // Vibration toggle: RESULT_SUCCESS when vibration is now on, RESULT_FAILURE when it
            // was turned off.
            ACTION_SET_STATE_OF_VIBRATE -> {
                setUpPersonalSetting()
                if (data?.vibrate == true) {
                    config.vibrate = false
                    NIMClient.updateStatusBarNotificationConfig(config)
                    contentValue.put("vibrate", false)
                    PersonalSettingDB.updateAll(PersonalSettingDB::class.java, contentValue, "uid = ?", Preferences.userAccount.toString())
                    CommonState<Any>(ACTION_SET_STATE_OF_VIBRATE, RESULT_FAILURE, tag = action.payload!!["tag"])
                } else {
                    config.vibrate = true
                    NIMClient.updateStatusBarNotificationConfig(config)
                    contentValue.put("vibrate", true)
                    PersonalSettingDB.updateAll(PersonalSettingDB::class.java, contentValue, "uid = ?", Preferences.userAccount.toString())
                    CommonState<Any>(ACTION_SET_STATE_OF_VIBRATE, RESULT_SUCCESS, tag = action.payload!!["tag"])
                }
            }

            // Ring toggle: RESULT_SUCCESS when the ring is now on, RESULT_FAILURE when it was
            // turned off.
            ACTION_SET_STATE_OF_RING -> {
                setUpPersonalSetting()
                if (data?.ring == true) {
                    config.ring = false
                    NIMClient.updateStatusBarNotificationConfig(config)
                    contentValue.put("ring", false)
                    PersonalSettingDB.updateAll(PersonalSettingDB::class.java, contentValue, "uid = ?", Preferences.userAccount.toString())
                    CommonState<Any>(ACTION_SET_STATE_OF_RING, RESULT_FAILURE, tag = action.payload!!["tag"])
                } else {
                    config.ring = true
                    NIMClient.updateStatusBarNotificationConfig(config)
                    contentValue.put("ring", true)
                    PersonalSettingDB.updateAll(PersonalSettingDB::class.java, contentValue, "uid = ?", Preferences.userAccount.toString())
                    CommonState<Any>(ACTION_SET_STATE_OF_RING, RESULT_SUCCESS, tag = action.payload!!["tag"])
                }
            }

            // Not a flip: the payload's "start" flag chooses on or off, and the result is
            // RESULT_SUCCESS either way.
            ACTION_SET_STATE_OF_DOWN_TIME_TOGGLE -> {
                setUpPersonalSetting()
                // Enabling needs "start" as Boolean and "startTime" and "endTime" as Strings; the
                // casts throw on a missing key or another type.
                if (action.payload!!["start"] as Boolean) {
                    val startTime = action.payload!!["startTime"] as String
                    val endTime = action.payload!!["endTime"] as String
                    config.downTimeToggle = true
                    config.downTimeBegin = startTime
                    config.downTimeEnd = endTime
                    NIMClient.updateStatusBarNotificationConfig(config)
                    // The column key is spelled dowmTimeToggle to match the row field read in
                    // setUpPersonalSetting.
                    contentValue.put("dowmTimeToggle", true)
                    contentValue.put("startTime", startTime)
                    contentValue.put("endTime", endTime)
                    PersonalSettingDB.updateAll(PersonalSettingDB::class.java, contentValue, "uid = ?", Preferences.userAccount.toString())
                    CommonState<Any>(ACTION_SET_STATE_OF_DOWN_TIME_TOGGLE, RESULT_SUCCESS, tag = action.payload!!["tag"])
                } else {
                    // Turning off keeps downTimeBegin and downTimeEnd, and the stored times, as
                    // they were.
                    config.downTimeToggle = false
                    NIMClient.updateStatusBarNotificationConfig(config)
                    contentValue.put("dowmTimeToggle", false)
                    PersonalSettingDB.updateAll(PersonalSettingDB::class.java, contentValue, "uid = ?", Preferences.userAccount.toString())
                    CommonState<Any>(ACTION_SET_STATE_OF_DOWN_TIME_TOGGLE, RESULT_SUCCESS, tag = action.payload!!["tag"])
                }
            }

            // Only tells observers of the change, echoing the payload's tag.
            ACTION_NICKNAME_CHANGE -> {
                CommonState<Any>(ACTION_NICKNAME_CHANGE, RESULT_SUCCESS, tag = action.payload!!["tag"])
            }

            // The state carries the payload's "url", which must be a String.
            ACTION_BP_CHANGE_NOTICE -> {
                // Delivered here and followed by return, so the shared call at the end is skipped
                // for this action.
                call(CommonState(ACTION_BP_CHANGE_NOTICE, RESULT_SUCCESS, action.payload!!["url"] as String, action.payload!!["tag"]))
                return
            }

            else -> return
        }
        // Reached by every branch that yields a state; the bare returns above skip it.
        call.invoke(state)
    }

}
