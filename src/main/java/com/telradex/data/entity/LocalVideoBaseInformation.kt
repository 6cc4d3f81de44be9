package com.telradex.data.entity

/**
 * 视频基本信息
 */
data class LocalVideoBaseInformation(
    val duration: Long = 0, //时长
    val width: Int = 0,     //宽
    val height: Int = 0     //高
)
