package com.telradex.view.activity.session.customMsgAttachment.data

import java.io.Serializable

/**
 * 转账数据
 */
data class TransferData(var money: Double, var description: String) : Serializable
