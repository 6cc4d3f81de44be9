/*
 * Shows a session's message history from a chosen time. start() puts the session id, type and
 * timestamp into the intent, and parseIntent() reads them back. initViews() then places a
 * SessionFragment built from them in session_container. A back press first leaves multi-select
 * mode and only closes the screen on the next press.
 */
package com.telradex.view.activity.session.main

import android.content.Context
import android.content.Intent
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.redux.action.IMActionCreator
import com.telradex.view.activity.session.messageView.support.MessageViewHelper
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.util.Date

class SessionHistoryActivity : BaseActivity() {

    private lateinit var mSessionId: String
    private lateinit var mSessionType: SessionTypeEnum
    /**
     * Defaults to the time the activity object is created, which is kept when the intent has no
     * timestamp.
     */
    private var mStartTimestamp = Date().time

    override fun getLayoutId(): Int {
        return R.layout.activity_session_history
    }

    override fun parseIntent() {
        mSessionId = intent.getStringExtra("sessionId")
        // The type travels as an int: 0 means P2P and any other value means Team, matching the
        // mapping in start().
        mSessionType = if (intent.getIntExtra("sessionType", 0) == 0) SessionTypeEnum.P2P else SessionTypeEnum.Team
        mStartTimestamp = intent.getLongExtra("timestamp", mStartTimestamp)
    }


    override fun initViews() {
        val fragment = SessionFragment.newInstance(mSessionId, mSessionType, true, mStartTimestamp)
        supportFragmentManager.beginTransaction().replace(R.id.session_container, fragment).commit();
    }

    override fun onBackPressed() {
        // While messages are multi-selected, back clears the flag and toggles the selection
        // instead of finishing.
        if (MessageViewHelper.isMultiChecked) {
            MessageViewHelper.isMultiChecked = false
            IMActionCreator.toggleMultiCheckedMessages()
            return
        }
        super.onBackPressed()
    }

    override fun onStateChange(state: State) {
    }

    companion object {
        fun start(context: Context, sessionId: String, sessionType: SessionTypeEnum, timestamp: Long) {
            val intent = Intent(context, SessionHistoryActivity::class.java)
            intent.putExtra("sessionId", sessionId)
            intent.putExtra("sessionType", if (sessionType == SessionTypeEnum.P2P) 0 else 1)
            intent.putExtra("timestamp", timestamp)
            context.startActivity(intent)
        }
    }
}
