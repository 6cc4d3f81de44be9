/*
 * Immutable record of type, id, name and avatar; implementing Serializable allows Java
 * serialization.
 */
package com.telradex.data.entity

import java.io.Serializable

data class UserTeamModel(
    val type: Int,
    val id: String,
    val name: String,
    val avatar: String,

    ) : Serializable
