/*
 * Declares the callbacks a team list uses to report checked or removed teams and requests to open
 * a team chat.
 */
package com.telradex.view.activity.contacts.query.team

import com.netease.nimlib.sdk.team.model.Team

interface OnTeamItemCheckedListener {

    fun onMemberChecked(team: Team)
    fun onMemberRemoved(team: Team)
    fun onSendTeamChat(teamId: String)
}
