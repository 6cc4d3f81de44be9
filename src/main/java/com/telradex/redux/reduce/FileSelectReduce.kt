/*
 * Loads media folder lists and reports each one as a CommonState. Image loading needs the App
 * instance; when that instance is absent, it reports failure with null data. Video and document
 * loads take no context and only ever report success, from inside their loader callbacks. A type
 * with no matching branch produces no callback.
 */
package com.telradex.redux.reduce

import com.telradex.base.android.App
import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.ImageImp
import com.telradex.module.imp.VideoImp
import com.telradex.redux.state.CommonState

class FileSelectReduce : Reduce {

    companion object {
        val ACTION_GET_IMAGE_LIST = "GET_IMAGE_LIST"
        val ACTION_GET_VIDEO_LIST = "GET_VIDEO_LIST"
        val ACTION_GET_AUDIO_LIST = "GET_AUDIO_LIST"
        val ACTION_GET_DOCUMENT_LIST = "GET_DOCUMENT_LIST"
    }

    override fun handleAction(action: Action, call: (State) -> Unit) {
        when (action.type) {
            ACTION_GET_IMAGE_LIST -> {
                // Checking App.instance first keeps the !! on the next line from throwing. The
                // failure state still carries the action type, so listeners can tell which request
                // ended.
                if (App.instance != null) {
                    ImageImp.getPictureFolderList(App.instance!!) {
                        call(CommonState(ACTION_GET_IMAGE_LIST, State.RESULT_SUCCESS, it))
                    }
                } else {
                    call(CommonState(ACTION_GET_IMAGE_LIST, State.RESULT_FAILURE, null))
                }
            }
            ACTION_GET_VIDEO_LIST -> {
                VideoImp.getVideoFolderList {
                    call(CommonState(ACTION_GET_VIDEO_LIST, State.RESULT_SUCCESS, it))
                }
            }
            ACTION_GET_DOCUMENT_LIST -> {
                FileImp.getFileFolderList {
                    call(CommonState(ACTION_GET_DOCUMENT_LIST, State.RESULT_SUCCESS, it))
                }
            }
        }
    }
}
