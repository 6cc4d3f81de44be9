/*
 * Holds a user's profile; uid, phone, avatar, name, lv, sex and tcode have no defaults and must be
 * passed.
 */
package com.telradex.data.entity

/**
 * Only the last five properties are var, so just these can change after construction.
 */
data class User(
    val uid: Int,
    val mt_token: String? = "",
    val phone: String,
    val avatar: String,
    val name: String,
    val lv: Int,
    val sex: Int,
    val tcode: String,
    val autograph: String = "",
    val birthday: String = "",
    val mt_number: String = "",
    val area: String = "",
    var moment: List<String>? = null,
    var profile_cover: String? = null,
    var is_agent: Boolean = false,
    var is_followed: Boolean = false,
    var is_follower: Boolean = false
)
