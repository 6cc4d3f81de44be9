/*
 * Turns team-related actions into calls on TeamImp and hands each result back to the caller's
 * callback as a CommonState. handleAction picks a branch by the action's type string and reads
 * that branch's arguments from the action payload by key. It then makes one TeamImp call, and that
 * call's completion callback compares the returned code with CODE_0200 to choose RESULT_SUCCESS or
 * RESULT_FAILURE. No state is kept between actions. The state's type is the action's own type, so
 * receivers can tell which request finished.
 */
package com.telradex.redux.reduce

import com.telradex.IMSDK.imp.TeamImp
import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType.CODE_0200
import com.telradex.redux.state.CommonState
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum.NoAuth
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum.BeInviteMode
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum.ICON
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum.Introduce
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum.InviteMode
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum.Name
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum.VerifyType
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum.All
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum.Advanced
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum.Free

/**
 * Payload values come back untyped, so casts such as ArrayList<String> check only the collection
 * class at runtime and leave the element type unchecked; this suppression silences that warning.
 */
@Suppress("UNCHECKED_CAST")
class TeamReduce : Reduce {

    /**
     * handleAction matches Action.type against these strings, and the matched value is echoed back
     * as the resulting state's type.
     */
    companion object {
        val ACTION_CREATE_TEAM = "CREATE_TEAM"
        val ACTION_ADD_TEAM = "ADD_TEAM"
        val ACTION_QUIT_TEAM = "QUIT_TEAM"
        val ACTION_QUERY_TEAM = "QUERY_TEAM"
        val ACTION_UPDATE_TEAM = "UPDATE_TEAM"
        val ACTION_MUTE_TEAM = "MUTE_TEAM"
        /**
         * Its value is "DISMISS", so an action built from a literal instead of this constant must
         * use that exact string.
         */
        val ACTION_DISMISS_TEAM = "DISMISS"
        val ACTION_QUERY_TEAM_MEMBER_INFO = "QUERY_TEAM_MEMBER_INFO"
        val ACTION_ADD_TEAM_MEMBERS = "ADD_TEAM_MEMBERS"
        val ACTION_REMOVE_TEAM_MEMBERS = "REMOVE_TEAM_MEMBERS"
        val ACTION_UPDATE_TEAM_MEMBER_NICK = "UPDATE_TEAM_MEMBER_NICK"
        val ACTION_UPDATE_MY_TEAM_NICK = "UPDATE_MY_TEAM_NICK"
        val ACTION_CHANGED_MY_TEAM_NICK = "CHANGED_MY_TEAM_NICK"
    }

    /**
     * Every branch force-unwraps the payload and casts its entries with as, so a null payload, a
     * missing key or a value of the wrong type throws instead of producing a failure state. call
     * is invoked only from inside the TeamImp callback, except for ACTION_CHANGED_MY_TEAM_NICK.
     */
    override fun handleAction(action: Action, call: (state: State) -> Unit) {
        // There is no else branch, so an unrecognised type does nothing and the caller never
        // receives a state for it.
        when (action.type) {
            ACTION_CREATE_TEAM -> {
                // Member account ids are expected under "accounts" as an ArrayList, and any other
                // List implementation fails this cast.
                val accounts = action.payload!!["accounts"] as ArrayList<String>
                // Every created team gets these fixed settings: invite mode All, invitee consent
                // NoAuth and join verification Free.
                val lt = HashMap<TeamFieldEnum, Any>().apply {
                    // The name is built from the current time in milliseconds. For example, a
                    // clock reading of 12345 gives "群组12345", so two teams created in the same
                    // millisecond get the same name.
                    put(Name, "群组${System.currentTimeMillis()}")
                    put(Introduce, "暂无")
                    put(InviteMode, All)
                    put(BeInviteMode, NoAuth)
                    put(VerifyType, Free)
                }
                // Creates an Advanced team with an empty third argument. The returned team is
                // passed on for both success and failure, and the tag is the literal "tag" rather
                // than a payload value.
                TeamImp.createTeam(lt, Advanced, "", accounts) { code, team ->
                    call(
                        if (code == CODE_0200)
                            CommonState(ACTION_CREATE_TEAM, State.RESULT_SUCCESS, team, "tag")
                        else
                            CommonState(ACTION_CREATE_TEAM, State.RESULT_FAILURE, team, "tag")
                    )
                }
            }
            TeamReduce.ACTION_ADD_TEAM -> {
                // Reads "teamID" (capital ID) and "postscript". Like create, it reports the fixed
                // tag "tag" and carries no data.
                TeamImp.applyJoinTeam(action.payload!!["teamID"] as String, action.payload!!["postscript"] as String) { code, _ ->
                    call(
                        if (code == CODE_0200)
                            CommonState(ACTION_ADD_TEAM, State.RESULT_SUCCESS, null, "tag")
                        else
                            CommonState(ACTION_ADD_TEAM, State.RESULT_FAILURE, null, "tag")
                    )
                }
            }
            TeamReduce.ACTION_QUIT_TEAM -> {
                // From here on, branches copy payload["tag"] into the state. That value is read
                // only when the callback fires, and it is not cast, so it may be null or of any
                // type.
                TeamImp.quitTeam(action.payload!!["teamID"] as String) { code ->
                    call(
                        if (code == CODE_0200)
                            CommonState(ACTION_QUIT_TEAM, State.RESULT_SUCCESS, null, action.payload!!["tag"])
                        else
                            CommonState(ACTION_QUIT_TEAM, State.RESULT_FAILURE, null, action.payload!!["tag"])
                    )
                }
            }
            TeamReduce.ACTION_QUERY_TEAM -> {
                // The team object is forwarded even on failure, so receivers must check the result
                // before using it.
                TeamImp.queryTeam(action.payload!!["teamID"] as String) { code, team ->
                    call(
                        if (code == CODE_0200)
                            CommonState(ACTION_QUERY_TEAM, State.RESULT_SUCCESS, team, action.payload!!["tag"])
                        else
                            CommonState(ACTION_QUERY_TEAM, State.RESULT_FAILURE, team, action.payload!!["tag"])
                    )
                }
            }
            TeamReduce.ACTION_UPDATE_TEAM -> {
                // "type" must be an Int. It selects which field is changed and which payload key
                // supplies the new value.
                val type = action.payload!!["type"] as Int
                val teamId = action.payload!!["teamID"] as String
                // 1: icon, 2: name, 3: introduction
                when (type) {
                    // A type outside 1 to 3 matches no branch here, and with no else no state is
                    // ever sent.
                    1 -> {
                        // The state's data is the type number itself, so the receiver can tell
                        // which field changed; an icon update reports 1 whether it succeeds or
                        // fails.
                        TeamImp.updateTeam(teamId, ICON, action.payload!!["url"] as String) {
                            call(
                                if (it == CODE_0200)
                                    CommonState(ACTION_UPDATE_TEAM, State.RESULT_SUCCESS, 1, action.payload!!["tag"])
                                else
                                    CommonState(ACTION_UPDATE_TEAM, State.RESULT_FAILURE, 1, action.payload!!["tag"])
                            )
                        }
                    }
                    2 -> {
                        // The new team name comes from the "nickname" key, not "name", and the
                        // state reports 2.
                        TeamImp.updateTeam(teamId, Name, action.payload!!["nickname"] as String) {
                            call(
                                if (it == CODE_0200)
                                    CommonState(ACTION_UPDATE_TEAM, State.RESULT_SUCCESS, 2, action.payload!!["tag"])
                                else
                                    CommonState(ACTION_UPDATE_TEAM, State.RESULT_FAILURE, 2, action.payload!!["tag"])
                            )
                        }
                    }
                    3 -> {
                        // The new introduction comes from "introduce", and the state reports 3.
                        TeamImp.updateTeam(teamId, Introduce, action.payload!!["introduce"] as String) {
                            call(
                                if (it == CODE_0200)
                                    CommonState(ACTION_UPDATE_TEAM, State.RESULT_SUCCESS, 3, action.payload!!["tag"])
                                else
                                    CommonState(ACTION_UPDATE_TEAM, State.RESULT_FAILURE, 3, action.payload!!["tag"])
                            )
                        }
                    }
                }
            }
            TeamReduce.ACTION_MUTE_TEAM -> {
                // Here "type" is a Boolean passed straight to muteTeam, unlike the Int "type" of
                // ACTION_UPDATE_TEAM.
                TeamImp.muteTeam(action.payload!!["teamID"] as String, action.payload!!["type"] as Boolean) {
                    call(
                        if (it == CODE_0200)
                            CommonState(ACTION_MUTE_TEAM, State.RESULT_SUCCESS, null, action.payload!!["tag"])
                        else
                            CommonState(ACTION_MUTE_TEAM, State.RESULT_FAILURE, null, action.payload!!["tag"])
                    )
                }
            }
            TeamReduce.ACTION_DISMISS_TEAM -> {
                // Like quitting, dismissal needs only "teamID" and reports no data.
                TeamImp.dismissTeam(action.payload!!["teamID"] as String) {
                    call(
                        if (it == CODE_0200)
                            CommonState(ACTION_DISMISS_TEAM, State.RESULT_SUCCESS, null, action.payload!!["tag"])
                        else
                            CommonState(ACTION_DISMISS_TEAM, State.RESULT_FAILURE, null, action.payload!!["tag"])
                    )
                }
            }
            TeamReduce.ACTION_QUERY_TEAM_MEMBER_INFO -> {
                // Unlike ACTION_QUERY_TEAM, a failure here drops the returned member and sends
                // null instead.
                TeamImp.queryTeamMember(action.payload!!["teamID"] as String, action.payload!!["account"] as String) { code, member ->
                    if (code == CODE_0200)
                        call(CommonState(ACTION_QUERY_TEAM_MEMBER_INFO, State.RESULT_SUCCESS, member, action.payload!!["tag"]))
                    else
                        call(CommonState(ACTION_QUERY_TEAM_MEMBER_INFO, State.RESULT_FAILURE, null, action.payload!!["tag"]))
                }
            }
            TeamReduce.ACTION_ADD_TEAM_MEMBERS -> {
                // The member-list branches read "teamId" with a lowercase d, while the team-level
                // branches read "teamID". A payload built with the other spelling throws on this
                // cast.
                TeamImp.addMembers(
                    action.payload!!["teamId"] as String,
                    action.payload!!["accounts"] as List<String>
                ) { code, members ->

                    if (code == CODE_0200)
                        // On success, the members returned by addMembers are passed on; on failure
                        // the data is null.
                        call(CommonState(ACTION_ADD_TEAM_MEMBERS, State.RESULT_SUCCESS, members, action.payload!!["tag"]))
                    else
                        call(CommonState(ACTION_ADD_TEAM_MEMBERS, State.RESULT_FAILURE, null, action.payload!!["tag"]))
                }
            }
            TeamReduce.ACTION_REMOVE_TEAM_MEMBERS -> {
                // The callback receives only a code, so the state carries no data either way.
                TeamImp.removeMembers(
                    action.payload!!["teamId"] as String,
                    action.payload!!["accounts"] as List<String>
                ) {
                    call(
                        if (it == CODE_0200)
                            CommonState(ACTION_REMOVE_TEAM_MEMBERS, State.RESULT_SUCCESS, null, action.payload!!["tag"])
                        else
                            CommonState(ACTION_REMOVE_TEAM_MEMBERS, State.RESULT_FAILURE, null, action.payload!!["tag"])
                    )
                }
            }
            TeamReduce.ACTION_UPDATE_TEAM_MEMBER_NICK -> {
                // All three keys, "teamId", "account" and "nick", must be present as Strings.
                TeamImp.updateMemberNick(
                    action.payload!!["teamId"] as String,
                    action.payload!!["account"] as String,
                    action.payload!!["nick"] as String
                ) {
                    call(
                        if (it == CODE_0200)
                            CommonState(ACTION_UPDATE_TEAM_MEMBER_NICK, State.RESULT_SUCCESS, null, action.payload!!["tag"])
                        else
                            CommonState(ACTION_UPDATE_TEAM_MEMBER_NICK, State.RESULT_FAILURE, null, action.payload!!["tag"])
                    )
                }
            }
            TeamReduce.ACTION_UPDATE_MY_TEAM_NICK -> {
                // Takes no account key, only "teamId" and "nick".
                TeamImp.updateMyTeamNick(
                    action.payload!!["teamId"] as String,
                    action.payload!!["nick"] as String
                ) {
                    call(
                        if (it == CODE_0200)
                            CommonState(ACTION_UPDATE_MY_TEAM_NICK, State.RESULT_SUCCESS, null, action.payload!!["tag"])
                        else
                            CommonState(ACTION_UPDATE_MY_TEAM_NICK, State.RESULT_FAILURE, null, action.payload!!["tag"])
                    )
                }
            }
            // No TeamImp call is made here: it immediately reports success with the payload's tag,
            // synchronously inside handleAction.
            TeamReduce.ACTION_CHANGED_MY_TEAM_NICK -> {
                call(
                    CommonState(ACTION_CHANGED_MY_TEAM_NICK, State.RESULT_SUCCESS, null, action.payload!!["tag"])
                )
            }

        }
    }
}
