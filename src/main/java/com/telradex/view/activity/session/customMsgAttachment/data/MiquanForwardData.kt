/*
 * Serializable holder of four strings, each defaulting to empty, so no-argument construction
 * works.
 */
package com.telradex.view.activity.session.customMsgAttachment.data

import java.io.Serializable

data class MiquanForwardData(
    val uid: String = "",
    val mid: String = "",
    val words: String = "",
    val url: String = ""
) : Serializable
