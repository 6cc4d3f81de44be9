/*
 * Holds a login response: a message id, a token and the user's profile, all Serializable including
 * the nested User.
 */
package com.telradex.mvp.model

import java.io.Serializable

data class LoginWrapper(
    val msgId: String,
    val user: User,
    val token: String
) : Serializable {
    /**
     * Only mt_token and moment may be null; fields without defaults must be passed in.
     */
    data class User(
        val uid: Int,
        val mt_token: String? = "",
        val phone: String,
        val avatar: String,
        val name: String,
        val lv: Int,
        val sex: Int,
        val autograph: String = "",
        val birthday: String = "",
        val mt_number: String = "",
        val area: String = "",
        var moment: List<String>? = null,
        var is_agent: Boolean = false,
        var photo_wall: List<String> = listOf()
    ) : Serializable
}
