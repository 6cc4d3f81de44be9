/*
 * Dispatches team actions. Each method pairs a TeamReduce action constant with a payload map built
 * from its arguments and passes the result to the dispatch inherited from ActionCreator. The
 * object holds no state of its own, and no call depends on an earlier one. Every method returns
 * Unit, so results can reach callers only through whatever handles the dispatched action.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.TeamReduce

object TeamActionCreator: ActionCreator() {

    fun addMembers(teamID: String, accounts: List<String>, tag: String="") {
        // The values in this map have different types, so the reducer must read each one by its
        // key and cast it.
        val action = Action(TeamReduce.ACTION_ADD_TEAM_MEMBERS, hashMapOf(
                "teamID" to teamID,
                "accounts" to accounts,
                "tag" to tag
        ))
        dispatch(action)
    }

    fun removeMembers(teamID: String, accounts: List<String>, tag: String="") {
        // The payload uses the same three keys as addMembers, so only the action type tells the
        // two apart.
        val action = Action(TeamReduce.ACTION_REMOVE_TEAM_MEMBERS, hashMapOf(
                "teamID" to teamID,
                "accounts" to accounts,
                "tag" to tag
        ))
        dispatch(action)
    }

    fun createTeam(accounts: ArrayList<String>, tag: String="") {
        // Unlike the other team actions, this payload has no team id, only the account list and
        // the tag.
        val action = Action(TeamReduce.ACTION_CREATE_TEAM, hashMapOf("accounts" to accounts, "tag" to tag))
        dispatch(action)
    }

    fun addTeam(teamID: String, postscript: String, tag: String="") {
        // The postscript is sent with the team id as a plain string.
        val action = Action(TeamReduce.ACTION_ADD_TEAM, hashMapOf(
                "teamID" to teamID,
                "postscript" to postscript,
                "tag" to tag
        ))
        dispatch(action)
    }

    fun quitTeam(teamID: String, tag: String="") {
        val action = Action(TeamReduce.ACTION_QUIT_TEAM, hashMapOf("teamID" to teamID,  "tag" to tag))
        dispatch(action)
    }

    fun queryTeam(teamID: String, tag: String="") {
        val action = Action(TeamReduce.ACTION_QUERY_TEAM, hashMapOf(
                "teamID" to teamID,
                "tag" to tag
        ))
        dispatch(action)
    }

    fun updateTeam(teamID: String, type: Int, url: String="", nickname: String="", introduce: String="", tag: String="") {
        // The url, nickname and introduce keys are put in the map on every call, whether or not
        // the caller passed them. Because of that, the presence of a key says nothing about which
        // fields the caller meant to change.
        val action = Action(TeamReduce.ACTION_UPDATE_TEAM, hashMapOf(
                "teamID" to teamID,
                "type" to type,
                "url" to url,
                "nickname" to nickname,
                "introduce" to introduce,
                "tag" to tag
        ))
        dispatch(action)
    }

    fun muteTeam(teamID: String, type: Boolean, tag: String="") {
        // Here "type" holds a Boolean, while updateTeam stores an Int under the same key. The
        // reducer must therefore read "type" according to the action type.
        val action = Action(TeamReduce.ACTION_MUTE_TEAM, hashMapOf(
                "teamID" to teamID,
                "type" to type,
                "tag" to tag
        ))
        dispatch(action)
    }

    fun dismissTeam(teamID: String, tag: String="") {
        val action = Action(TeamReduce.ACTION_DISMISS_TEAM, hashMapOf(
                "teamID" to teamID,
                "tag" to tag
        ))
        dispatch(action)
    }

    fun quearTeamMemberInfo(teamID: String, account: String, tag: String="") {
        // The member is sent under the singular key "account", not the "accounts" list that the
        // member add and remove actions use.
        val action = Action(TeamReduce.ACTION_QUERY_TEAM_MEMBER_INFO, hashMapOf(
                "teamID" to teamID,
                "account" to account,
           "tag" to tag
        ))
        dispatch(action)
    }

    fun updateMyTeamNick(teamId: String, nick: String, tag: String="") {
        // The team is keyed as "teamId" here and in updateTeamMemberNick, not "teamID" as in the
        // other actions. A reducer has to use whichever spelling the action's creator chose.
        val action = Action(TeamReduce.ACTION_UPDATE_MY_TEAM_NICK, hashMapOf(
                "teamId" to teamId,
                "nick" to nick,
                "tag" to tag
        ))
        dispatch(action)
    }

    fun updateTeamMemberNick(teamId: String, nick: String, account: String, tag: String="") {
        val action = Action(TeamReduce.ACTION_UPDATE_TEAM_MEMBER_NICK, hashMapOf(
                "teamId" to teamId,
                "nick" to nick,
                "account" to account,
                "tag" to tag
        ))
        dispatch(action)
    }
	
    fun changedMyTeamNick() {
        // The payload is an empty map with no tag, so the action type is the only information this
        // action carries.
        val action = Action(TeamReduce.ACTION_CHANGED_MY_TEAM_NICK, HashMap())
        dispatch(action)
    }
}
