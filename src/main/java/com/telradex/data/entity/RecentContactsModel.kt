/*
 * Holds one row of a recent-contacts list as data, with the session type defaulting to P2P.
 */
package com.telradex.data.entity

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * Every field has a default, so the no-argument form builds an empty row; most fields are vars, so
 * a row can be updated in place.
 */
data class RecentContactsModel(

    var uid: String="",
    val avatar: String="",
    val nickname: String="",
    var longTime: Long=0,
    val recentTime: String="",
    var msgContent: String="",
    var unreadCount: Int =0,
    val sessionType: SessionTypeEnum = SessionTypeEnum.P2P,
    var tag: Long=0,
    var stragerSets: MutableList<String> = ArrayList(),
    var account: String = "",

    //拓展
    val extension: Map<String, Any> = HashMap()
)
