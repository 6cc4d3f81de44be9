/*
 * Compresses one video named in the action payload and reports the outcome as a CommonState.
 */
package com.telradex.redux.reduce

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.module.imp.VideoImp
import com.telradex.redux.state.CommonState

class VideoCompressReduce : Reduce {
    companion object {
        val ACTION_COMPRESS_VIDEO_SINGLE = "COMPRESS_VIDEO_SINGLE"

    }

    override fun handleAction(action: Action, call: (state: State) -> Unit) {
        when (action.type) {
            ACTION_COMPRESS_VIDEO_SINGLE -> {
                // Success needs a non-empty thumble and yields [thumble, target]. Failure yields a
                // one-item list holding an empty string, so readers must check the result before
                // reading index 1.
                VideoImp.compress(action.payload!!["url"] as String) { thumble, target ->
                    if (thumble.length > 0) call(CommonState(ACTION_COMPRESS_VIDEO_SINGLE, State.RESULT_SUCCESS, arrayListOf(thumble, target)))
                    else call(CommonState(ACTION_COMPRESS_VIDEO_SINGLE, State.RESULT_FAILURE, arrayListOf("")))
                }
            }
        }
    }

}
