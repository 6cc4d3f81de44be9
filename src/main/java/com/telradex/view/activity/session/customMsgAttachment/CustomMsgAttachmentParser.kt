package com.telradex.view.activity.session.customMsgAttachment

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser
import com.telradex.view.activity.session.customMsgAttachment.data.GameData
import com.telradex.view.activity.session.customMsgAttachment.data.MergeForwardData
import com.telradex.view.activity.session.customMsgAttachment.data.MiPackageData
import com.telradex.view.activity.session.customMsgAttachment.data.MiquanForwardData
import com.telradex.view.activity.session.customMsgAttachment.data.PersonalCardData
import com.telradex.view.activity.session.customMsgAttachment.data.StickerData
import com.telradex.view.activity.session.customMsgAttachment.data.TransferData
import com.telradex.view.activity.session.customMsgAttachment.data.UrlForwardData
import java.io.Serializable

/**
 * Reads a custom message back from the JSON that CustomMsgAttachment.toJson writes. An unknown kind
 * keeps its code with no data, so it is shown as a plain message.
 */
class CustomMsgAttachmentParser : MsgAttachmentParser {

    override fun parse(attach: String): MsgAttachment {
        val json = JsonParser().parse(attach).asJsonObject
        val type = json.get("type").asInt
        val dataClass: Class<out Serializable>? = when (type) {
            3 -> StickerData::class.java
            5 -> MergeForwardData::class.java
            6 -> MiPackageData::class.java
            7 -> TransferData::class.java
            8 -> UrlForwardData::class.java
            9 -> PersonalCardData::class.java
            10 -> MiquanForwardData::class.java
            11 -> GameData::class.java
            else -> null
        }
        return CustomMsgAttachment(type, dataClass?.let { Gson().fromJson(json.get("data"), it) })
    }
}
