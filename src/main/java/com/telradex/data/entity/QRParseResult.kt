package com.telradex.data.entity

/**
 * 二维码解析结果
 *
 * @param isTelradex 是否是 Telradex 二维码
 * @param type 二维码类型
 * @param value 解析出的值
 */
data class QRParseResult(
    val isTelradex: Boolean,
    val type: String,
    val value: String
)
