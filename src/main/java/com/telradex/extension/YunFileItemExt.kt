package com.telradex.extension

import com.telradex.data.entity.YunFileItem

/**
 * The lower-case extension a cloud file is stored under: that of its file name, else that of its
 * url, else one by type (1 image "jpg", 2 audio "aac", 3 video "mp4").
 */
fun YunFileItem.getExtensionByYunFile(): String {
    for (name in listOf(file_name, url)) {
        val ext = name.getExtensionName()
        if (ext != name && ext.isNotEmpty() && ext.length <= 5) return ext.toLowerCase()
    }
    return when (type) {
        1 -> "jpg"
        2 -> "aac"
        else -> "mp4"
    }
}

@JvmName("getExtensionByYunFileOf")
fun getExtensionByYunFile(item: YunFileItem): String = item.getExtensionByYunFile()
