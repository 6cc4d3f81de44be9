/*
 * Immutable team record; every property has a default, so Team() gives empty strings, an empty
 * invite_users list and zero for every Int.
 */
package com.telradex.data.entity

data class Team(
    val name: String = "",
    val invite_users: List<Int> = listOf(),
    val manage_agree: Int = 0,
    val join_mode: Int = 0,
    val msg: String = "",
    val beinvite_mode: Int = 0,
    val invite_mode: Int = 0,
    val update_custom_mode: Int = 0,
    val update_team_info_mode: Int = 0,
    val tid: String = ""
)
