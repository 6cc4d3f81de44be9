/*
 * Declares the team-management contract between a view and its presenter: presenter calls take a
 * HashMap of request fields, a team id, or both, while the view adds nothing to IBaseView; the
 * companion holds Int operation codes numbered 1 to 10.
 */
package com.telradex.mvp.contract

import com.telradex.base.android.IBaseView
import com.telradex.base.android.IPresenter
import java.util.HashMap

interface TeamContract {
    interface View: IBaseView {

    }

    interface Presenter: IPresenter<View> {
        fun createTeam2(content: HashMap<String, Any>)
        /**
         * type is a plain Int, and the update codes this contract declares are
         * TYPE_UPDATE_TEAM_NAME through TYPE_UPDATE_TEAM_TEAM_NOTIFY, values 1 to 5.
         */
        fun updateTeam2(type: Int, tid: String, content: HashMap<String, Any>)
        fun inviteToJoinTeam2(tid: String, content: HashMap<String, Any>)
        fun kickoutTeamMember2(tid: String, content: HashMap<String, Any>)
        fun quitTeam2(tid: String)
        fun releaseTeam2(tid: String)
        fun updateMemberNick2(tid: String, team_nick: String)
        fun updateTeamMemberNotify2(tid: String, ope: Int)
    }

    companion object {
        const val TYPE_UPDATE_TEAM_NAME = 1
        const val TYPE_UPDATE_TEAM_INTRO = 2
        const val TYPE_UPDATE_TEAM_ICON = 3
        const val TYPE_UPDATE_TEAM_MEMBER_NICK = 4
        const val TYPE_UPDATE_TEAM_TEAM_NOTIFY = 5
        const val TYPE_CREATE_TEAM = 6
        const val TYPE_INVITE_JOIN_TEAM = 7
        const val TYPE_QUITE_TEAM = 8
        const val TYPE_RELEASE_TEAM = 9
        const val TYPE_TEAM_KICK_OUT_MEMBER = 10
    }
}
