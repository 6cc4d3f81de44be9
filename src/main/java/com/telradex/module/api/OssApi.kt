/*
 * Declares OSS uploads of one or many files tagged by OSS_TYPE and a gif upload that reports a
 * duration and a new url. It also declares getCompableUrl, whose scaling is off by default with a
 * 480 by 640 size.
 */
package com.telradex.module.api

import com.telradex.data.entity.OSS_TYPE

interface OssApi {

    //上传多文件
    fun uploadMulti(type: OSS_TYPE, srcUrls: ArrayList<String>, block: (arrayList: ArrayList<String>?) -> Unit)

    //上传gif文件
    fun uploadGif(src: String, block: (duration: Int, newGifUrl: String) -> Unit)

    //获取OSS新地址
    fun getCompableUrl(url: String?, needScale: Boolean = false, scaleWidth: Int = 480, scaleHeight: Int = 640): String

    //上传单个文件
    fun uploadSingle(type: OSS_TYPE, srcUrl: String, block: (objurl: String?) -> Unit)
}
