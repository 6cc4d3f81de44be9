/*
 * Contract for local video work: thumbnails, folder listings, GIF conversion, recording through an
 * Activity with a request code, and compression. Results arrive through callbacks, except
 * getLocalVideoInformation, which returns a video's base information directly.
 */
package com.telradex.module.api

import android.app.Activity
import com.telradex.data.entity.LocalVideoBaseInformation
import com.telradex.data.entity.LocalVideoModel

interface VideoApi{
    /**
     * 获取视频缩略图
     */
    fun fetchVideoThumble(src: String, call: (String?) -> Unit)
    fun fetchVideoThumb2(src: String, call: (String?) -> Unit)
    fun getVideoFolderList(block: (List<LocalVideoModel>?) -> Unit)
    fun video2gif(src: String, block: (String?) -> Unit)

    fun takeVideo(ctx: Activity, requestCode: Int,shouldLimtTime:Boolean)
    /**
     * 压缩多个视频
     */
    fun compressVideos(src: List<String>, call: (ArrayList<String>) -> Unit)

    /**
     * 压缩视频
     */
    fun compress(src: String, call: (String, String) -> Unit)
    fun compressVideo2(src: String, block: (String?) -> Unit)

    fun getLocalVideoInformation(src: String): LocalVideoBaseInformation
}
