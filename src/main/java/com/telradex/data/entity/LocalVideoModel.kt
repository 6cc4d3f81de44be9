package com.telradex.data.entity

/**
 * 本地视频
 */
data class LocalVideoModel(
    val name: String = "",  // 名称
    val url: String = "",   //地址
    val size: String = "",  //大小
    val time: String = "",  //添加时间
    val type: String = ""   //类型
)
