/*
 * Compresses images through ImageImp and reports each result as a CommonState. The payload holds a
 * data map with a tag and either one url or a list of urls. The reply echoes that inner tag next
 * to the compressed output and also passes the payload's own tag as the fourth argument, so
 * concurrent requests can be matched to their replies. Every reply built here is marked success.
 */
package com.telradex.redux.reduce

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.module.imp.ImageImp
import com.telradex.redux.state.CommonState

/**
 * 图片压缩
 */

class ImageCompressReduce : Reduce {

    companion object {

        val ACTION_COMPRESS_IMAGE_SINGLE = "COMPRESS_IMAGE_SINGLE"

        val ACTION_COMPRESS_IMAGE_MULTI = "COMPRESS_IMAGE_MULTI"

    }

    override fun handleAction(action: Action, call: (State) -> Unit) {

        when (action.type) {

            //压缩单张图片 回调的返回值中有一个 tag字段  用于识别请求对应的回调 因为会同时存在多个请求
            ACTION_COMPRESS_IMAGE_SINGLE -> {

                // This is an unchecked cast. A payload without a data map throws here, before
                // compression starts.
                val dataStr = action.payload!!["data"] as Map<String, Any>

                // If url is missing, toString turns it into the text "null" rather than throwing.
                ImageImp.compressSingle2Webp(dataStr["url"].toString()) {

                    call.invoke(

                            CommonState(
                                    ACTION_COMPRESS_IMAGE_SINGLE, State.RESULT_SUCCESS, mapOf("tag" to dataStr["tag"].toString(), "url" to it), action.payload!!["tag"]
                            )

                    )

                }

            }
            //压缩多张图片 回调的返回值中有一个 tag字段  用于识别请求对应的回调 因为会同时存在多个请求
            ACTION_COMPRESS_IMAGE_MULTI -> {

                val dataStr = action.payload!!["data"] as Map<String, Any>

                // This cast checks only that urls is a List; its elements are not checked.
                ImageImp.compressMulti(dataStr["urls"] as List<String>) {

                    call.invoke(

                            CommonState(
                                    ACTION_COMPRESS_IMAGE_MULTI, State.RESULT_SUCCESS, mapOf("tag" to dataStr["tag"].toString(), "urls" to it), action.payload!!["tag"]
                            )

                    )

                }

            }

        }
    }

}
