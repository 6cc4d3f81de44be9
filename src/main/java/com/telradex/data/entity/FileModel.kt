package com.telradex.data.entity

import java.io.Serializable

/**
 * 文件
 */
data class FileModel(
    val name: String = "", // 文件名称
    val uri: String = "",  // 文件uri
    val size: Long = 0,    // 文件大小
    val duration: Long = 0 // 文件时长
) : Serializable
