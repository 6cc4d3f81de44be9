package com.telradex.view.activity.session.customMsgAttachment.data

import java.io.Serializable

/**
 * 红包数据
 */
data class MiPackageData(
    var amount: Double,
    var fid: Int,
    var id: Int,
    var mark: String,
    var num: Int,
    var ope: Int,
    var type: Int,
    var uid: Int
) : Serializable
