/*
 * Publishes contact and team selection changes as actions through the inherited dispatch, so
 * listeners learn which members were checked on a given screen. Each method packs its arguments
 * into a HashMap payload under fixed string keys. The action types are string literals, not
 * reducer constants, so receivers must match both the type text and the key names exactly.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.data.entity.SimpleUserModel
import com.telradex.data.entity.UserTeamModel

import java.util.ArrayList

object CheckedContactsActionCreator : ActionCreator() {
    /**
     * 联系人(建群时),勾选名单
     * uids: 选中对象账号的集合
     * tag: 当前触发页的标识
     */
    fun pushCheckedContacts(uids: ArrayList<String>, tag: String = "") {
        dispatch(Action("ACTION_CHECKED_CONTACTS",
                hashMapOf("uids" to uids, "tag" to tag)))
    }

    /**
     * 联系人(选择我的群),勾选名单
     * teamIds: 群ID集合
     */
    fun pushCheckedTeams(teamIds: ArrayList<String>) {
        // The tag is always empty here, so listeners cannot tell which screen triggered it.
        dispatch(Action("ACTION_CHECKED_TEAMS",
                hashMapOf("teamIds" to teamIds, "tag" to "")))
    }

    /**
     * 通知群成员发生变化
     * teamId: 群id
     * tag: 当前触发页的标识
     */
    fun notifyTeamMemberChanged(teamId: String, tag: String = "") {
        dispatch(Action("ACTION_TEAM_MEMBER_CHANGED",
                hashMapOf("teamId" to teamId, "tag" to tag)))
    }

    /**
     * 群@人选择成员时推送勾选状态
     * target: 被操作成员对象
     * isChecked: 是否被勾选
     */
    fun pushAtTeamMember(target: SimpleUserModel, isChecked: Boolean) {
        dispatch(Action("ACTION_AT_TEAM_MEMBER",
                hashMapOf("target" to target, "isChecked" to isChecked)))
    }

    /**
     * 联系人(新朋友),勾选名单
     * contacts: 选中对象account/name/mkey集合
     */
    fun pushCheckedContactsCompact(contacts: ArrayList<UserTeamModel>) {
        // Unlike the other methods, this payload has no tag key.
        dispatch(Action("ACTION_CHECKED_CONTACTS_COMPACT", hashMapOf("contacts" to contacts)))
    }
}
