/*
 * Serializable holder of a thumbnail, title and url, each defaulting to an empty string.
 */
package com.telradex.view.activity.session.customMsgAttachment.data

import java.io.Serializable

data class GameData(
    val thumbnail: String = "",
    val title: String = "",
    val url: String = ""
) : Serializable
