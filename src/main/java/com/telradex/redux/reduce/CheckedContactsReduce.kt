/*
 * Turns contact, team and mention actions into CommonState results and hands each one to the
 * callback before handleAction returns. Each branch reads its inputs from the action payload by
 * key, applies unchecked casts, and re-emits them under the same type string. The payload must
 * therefore be non-null and hold the expected types, or the branch throws. A type with no matching
 * branch produces no callback.
 */
package com.telradex.redux.reduce

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.entity.SimpleUserModel
import com.telradex.redux.state.CommonState

class CheckedContactsReduce : Reduce {

    companion object {
        const val ACTION_CHECKED_CONTACTS = "ACTION_CHECKED_CONTACTS"
        const val ACTION_CHECKED_CONTACTS_COMPACT = "ACTION_CHECKED_CONTACTS_COMPACT"
        const val ACTION_CHECKED_TEAMS = "ACTION_CHECKED_TEAMS"
        const val ACTION_AT_TEAM_MEMBER = "ACTION_AT_TEAM_MEMBER"
        const val ACTION_TEAM_MEMBER_CHANGED = "ACTION_TEAM_MEMBER_CHANGED"
    }

    override fun handleAction(action: Action, call: (State) -> Unit) {
        when (action.type) {
            ACTION_CHECKED_CONTACTS -> {
                call(
                    CommonState(
                        ACTION_CHECKED_CONTACTS, State.RESULT_SUCCESS,
                        action.payload!!["uids"] as ArrayList<String>,
                        action.payload!!["tag"]
                    )
                )
            }
            ACTION_CHECKED_CONTACTS_COMPACT -> {
                call(
                    CommonState(
                        ACTION_CHECKED_CONTACTS_COMPACT, State.RESULT_SUCCESS,
                        action.payload!!["contacts"] as ArrayList<SimpleUserModel>?
                    )
                )
            }
            ACTION_CHECKED_TEAMS -> {
                call(
                    CommonState(
                        ACTION_CHECKED_TEAMS, State.RESULT_SUCCESS,
                        action.payload!!["teamIds"] as ArrayList<String>,
                        action.payload!!["tag"]
                    )
                )
            }
            ACTION_AT_TEAM_MEMBER -> {
                val target = action.payload!!["target"] as SimpleUserModel
                call(
                    CommonState(
                        ACTION_AT_TEAM_MEMBER,
                        if (action.payload!!["isChecked"] as Boolean) State.RESULT_SUCCESS else State.RESULT_FAILURE,
                        target
                    )
                )
            }
            ACTION_TEAM_MEMBER_CHANGED -> {
                call(
                    CommonState(
                        ACTION_TEAM_MEMBER_CHANGED, State.RESULT_SUCCESS,
                        action.payload!!["teamId"] as String,
                        action.payload!!["tag"]
                    )
                )
            }
            else -> {
            }
        }
    }
}
