/*
 * Declares team operations over NIM SDK team types: creating, dismissing and updating teams,
 * membership and invitations, nicknames, muting, and queries for teams and members. Most
 * operations report a String code to a callback, and some also pass a nullable Team, TeamMember or
 * list. queryTeamBlock is the only member that returns its result directly.
 */
package com.telradex.IMSDK.api

import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import java.io.Serializable

interface TeamApi {
   fun acceptInvite(teamId: String, inviter: String, block: (code: String) -> Unit)
   /**
    * The callback's second argument is an unnamed, nullable List<String>.
    */
   fun addMembers(teamId: String, accounts: List<String>, block: (code: String, List<String>?) -> Unit)
   fun applyJoinTeam(teamId: String, postscript: String?, block: (code: String, team: Team?) -> Unit)
   /**
    * The fields map holds untyped Any values, so the value type for each TeamFieldEnum key is not
    * checked at compile time.
    */
   fun createTeam(fields: Map<TeamFieldEnum, Any>, type: TeamTypeEnum, postscript: String, members: List<String>, block: (code: String, team: Team?) -> Unit)
   fun declineInvite(teamId: String, inviter: String, reason: String, block: (code: String) -> Unit)
   fun dismissTeam(teamId: String, block: (code: String) -> Unit)
   /**
    * The fetch methods pass only the result and no code, so a null Team or list reaches the caller
    * without a code to explain it.
    */
   fun fetchTeam(teamId:String, block: (team:Team?) -> Unit)
   fun fetchTeams(teamIds: List<String>, block: (List<Team>?) -> Unit)
   /**
    * fetchTeamsAsy has the same signature as fetchTeams, so the types alone do not tell the two
    * apart.
    */
   fun fetchTeamsAsy(teamIds: List<String>, block: (List<Team>?) -> Unit)
   fun muteTeam(teamId: String, type: Boolean, block: (code: String) -> Unit)
   fun queryMemberList(teamId: String, block: (code: String, team: List<TeamMember>?) -> Unit)
   fun queryTeam(teamId: String, block: (code: String, team: Team?) -> Unit)
   fun queryTeamBlock(teamId:String):Team?
   fun queryTeamList(block: (code: String, team: List<Team>?) -> Unit)
   /**
    * The callback parameter is named TeamMember, the same as its type.
    */
   fun queryTeamMember(teamId: String, account: String, block: (code: String, TeamMember: TeamMember?) -> Unit)
   fun quitTeam(teamId: String, block: (code: String) -> Unit)
   fun removeMembers(teamId: String, accounts: List<String>, block: (code: String) -> Unit)
   fun searchTeam(teamId: String, block: (code: String, team: Team?) -> Unit)
   fun updateMemberNick(teamId: String, account: String, nick: String, block: (code: String) -> Unit)
   fun updateMyTeamNick(teamId: String, nick: String, block: (code: String) -> Unit)
   /**
    * A single-field update takes a Serializable value, unlike the Map of Any values that
    * createTeam takes.
    */
   fun updateTeam(teamId: String, field: TeamFieldEnum, value: Serializable, block: (code: String) -> Unit)



}
