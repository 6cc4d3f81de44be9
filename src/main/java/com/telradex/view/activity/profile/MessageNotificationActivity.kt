/*
 * Shows four notification switches and keeps them in step with the stored personal settings and
 * with the setting actions. initViews loads the current user's PersonalSettingDB row through
 * LitePal and applies it to the switches. Only after that does it attach listeners, each of which
 * dispatches a toggle action. onStateChange then sets each switch from its action's result.
 */
package com.telradex.view.activity.profile

import android.content.Context
import android.content.Intent
import android.view.View

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.exception
import com.telradex.module.imp.GeneralImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.SettingActionCreator
import com.telradex.redux.state.CommonState
import com.telradex.view.widget.PersonalSettingDB
import com.telradex.view.widget.toolbar.CommonToolbar

import kotlinx.android.synthetic.main.activity_message_notification.*

import org.litepal.crud.DataSupport

class MessageNotificationActivity:BaseActivity() {
    companion object {
        fun start(ctx: Context) {
            val intent = Intent(ctx, MessageNotificationActivity::class.java)
            ctx.startActivity(intent)
        }
    }



    override fun initViews() {
        CommonToolbar.Builder(this)
                .setTextColorRes(R.color.black)
                .addTitleText("消息提醒")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        this@MessageNotificationActivity.finish()
                    }
                })
                .setBackgroundColorResource(R.color.white)
                .apply()

        exception {
            // Rows are matched on the current user account, and only the first match is applied.
            val s = DataSupport.where("uid = ?", "${Preferences.userAccount}").find(PersonalSettingDB::class.java)
            // When no row is stored, the setting is initialised through GeneralImp and the
            // switches keep their layout defaults for this visit.
            if (s.isEmpty()) {
                GeneralImp.initPersonalSetting()
            } else {
                switch_message_notify_accept_message.isChecked = s[0].showNewNotify
                // The content switch shows the inverse of hideContent, so a stored hideContent of
                // true leaves it unchecked.
                switch_message_notify_show_content.isChecked = !s[0].hideContent
                switch_message_notify_voice.isChecked = s[0].ring
                switch_message_notify_vibrate.isChecked = s[0].vibrate
            }
        }

        // Listeners are attached after the stored values are applied, so loading the values does
        // not dispatch toggle actions. Each listener ignores the checked value, and the action it
        // dispatches carries none.
        switch_message_notify_accept_message.setOnCheckedChangeListener { _, _ ->
            SettingActionCreator.setStateOfNewMsgNotify()
        }

        switch_message_notify_show_content.setOnCheckedChangeListener { _, _ ->
            SettingActionCreator.setStateOfNewMsgNotifyContent()
        }

        switch_message_notify_voice.setOnCheckedChangeListener { _, _ ->
            SettingActionCreator.setStateOfRing()
        }

        switch_message_notify_vibrate.setOnCheckedChangeListener { _, _ ->
            SettingActionCreator.setStateOfVibrate()
        }



    }

    override fun onStateChange(state: State) {
        if (state is CommonState<*>) {
            when (state.type) {
                "SET_STATE_OF_NEW_MESSAGE_NOTIFY" -> {
                    switch_message_notify_accept_message.isChecked = state.result == State.RESULT_SUCCESS
                }
                "SET_STATE_OF_NEW_MESSAGE_NOTIFY_CONTENT" -> {
                    // For this switch a successful result unchecks it. The other three switches
                    // are checked on success.
                    switch_message_notify_show_content.isChecked = !(state.result == State.RESULT_SUCCESS)
                }
                "SET_STATE_OF_RING" -> {
                    switch_message_notify_voice.isChecked = state.result == State.RESULT_SUCCESS
                }
                "SET_STATE_OF_VIBRATE" -> {
                    switch_message_notify_vibrate.isChecked = state.result == State.RESULT_SUCCESS
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_notification
    }
}
