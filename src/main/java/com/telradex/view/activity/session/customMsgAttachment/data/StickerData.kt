/*
 * Serializable holder of three required strings; width and height default to 0.0 when omitted.
 */
package com.telradex.view.activity.session.customMsgAttachment.data

import java.io.Serializable

data class StickerData(
    var catalog: String, var chartlet: String, var url: String,
    var width: Double = 0.0, var height: Double = 0.0
) : Serializable
