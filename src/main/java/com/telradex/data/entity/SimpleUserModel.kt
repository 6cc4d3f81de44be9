/*
 * Serializable user summary whose fields all default, with spell starting as "#" rather than
 * empty.
 */
package com.telradex.data.entity

import java.io.Serializable

data class SimpleUserModel(
    val uid: String = "",
    val avatar: String = "",
    val nickname: String = "",
    val spell: String = "#"
) : Serializable
