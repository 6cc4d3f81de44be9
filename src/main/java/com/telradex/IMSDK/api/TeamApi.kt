package com.telradex.IMSDK.api

import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import java.io.Serializable

/**
 * Team facade over the NIM SDK. Most calls report failure through a nullable err string passed to
 * block.
 */
interface TeamApi {
   fun acceptInvite(teamId:String,inviter:String, block: (err: String?) -> Unit)
   /**
    * The callback receives both err and the list of accounts that could not be added.
    */
   fun addMembers(teamId:String,accounts:List<String>, block: (err: String?,failedAccobid:List<String>) -> Unit)
   fun applyJoinTeam(teamId:String,postscript:String?, block: (err: String?,team:Team?) -> Unit)
   fun createTeam(fields: Map<TeamFieldEnum, Any>,type:TeamTypeEnum,postscript:String,members:List<String>, block: (err: String?,team:Team?) -> Unit)
   fun declineInvite(teamId:String,inviter:String,reason:String, block: (err: String?) -> Unit)
   fun dismissTeam(teamId:String, block: (err: String?) -> Unit)
   fun fetchTeam(teamId:String, block: (team:Team?) -> Unit)
   /**
    * Ids and results are nullable element by element, so a result list may contain null teams.
    */
   fun fetchTeams(teamIds: List<String?>, block: (result: List<Team?>?) -> Unit)
   /**
    * Same signature as fetchTeams; the Asy name implies only that the result comes back
    * asynchronously through block.
    */
   fun fetchTeamsAsy(teamIds: List<String?>, block: (result: List<Team?>?) -> Unit)
   fun muteTeam(teamId:String,type:Boolean, block: (err: String?) -> Unit)
   fun queryMemberList(teamId:String, block: (err: String?,result:List<TeamMember> ) -> Unit)
   /**
    * The result is non-null in this signature even when err is set, so check err before trusting
    * result.
    */
   fun queryTeam(teamId:String, block: (err: String?,result:Team) -> Unit)
   fun queryTeamBlock(teamId:String):Team?
   fun queryTeamList( block: (err: String?,team:List<Team>) -> Unit)
   fun queryTeamMember(teamId:String,account:String,block: (err: String?,team:TeamMember) -> Unit)
   fun quitTeam(teamId:String,block: (err: String?) -> Unit)
   fun removeMembers(teamId:String,accounts:List<String>,block: (err: String?) -> Unit)
   fun searchTeam(teamId:String, block: (err: String?,team:Team) -> Unit)
   fun updateMemberNick(teamId:String,account:String,nick:String, block: (err: String?) -> Unit)
   fun updateMyTeamNick(teamId:String,nick:String, block: (err: String?) -> Unit)
   /**
    * Each call updates a single field, and its value must be Serializable.
    */
   fun updateTeam(teamId:String,field: TeamFieldEnum,value: Serializable, block: (err: String?) -> Unit)



}
