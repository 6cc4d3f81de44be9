/*
 * Declares image capture, selection, compression and conversion calls. Each compression or
 * conversion call delivers its result through a callback instead of a return value.
 */
package com.telradex.module.api

import android.app.Activity
import android.content.Context
import com.telradex.data.entity.PictureFolderModel

interface ImageApi {

    //拍照
    fun takePhoto(ctx:Activity,requestCode: Int)

    fun compressSingle2Webp(src: String, call: (url: String) -> Unit)

    fun compressMulti(srcs: List<String>, call: (ArrayList<String>) -> Unit)

    /**
     * The callback gets a nullable String, so callers must handle a null result.
     */
    fun compressGif(src: String, targetWidth: Int, targetHeight: Int, block: (String?) -> Unit)

    //从手机相册选择
    fun selectImages(ctx: Activity, requestCode: Int, max: Int = 1)

    fun gif2Video(src: String, block: (String?) -> Unit)

    fun getPictureFolderList(ctx: Context, block: (List<PictureFolderModel>?) -> Unit)

    /**
     * The return type is nullable, so callers must handle a null type.
     */
    fun getImageTypeByPath(path: String): String?
}
