/*
 * Builds image compression actions. Each method creates an Action with null params, appends the
 * caller's map under the single data key and dispatches it. The single and multi versions differ
 * only in their ImageCompressReduce constant.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.ImageCompressReduce

object ImageCompressActionCreator: ActionCreator() {

    fun compressSingle(data: Map<String, Any>){
        val act = Action(ImageCompressReduce.ACTION_COMPRESS_IMAGE_SINGLE, null)
        act.appendParam("data", data)
        dispatch(act)
    }

    fun compressMuti(data: Map<String, Any>) {
        val act = Action(ImageCompressReduce.ACTION_COMPRESS_IMAGE_MULTI, null)
        act.appendParam("data", data)
        dispatch(act)
    }
}
