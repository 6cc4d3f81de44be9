package com.telradex.view.activity.session.customMsgAttachment.data

import java.io.Serializable

/**
 *  名片数据
 */
data class PersonalCardData(
    var uid: String,
    var name: String,
    var avatar: String,
    var mt_number: String
) : Serializable
