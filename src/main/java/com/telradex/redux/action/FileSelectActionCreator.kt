/*
 * Dispatches parameterless actions typed by FileSelectReduce constants to gather images, videos or
 * documents; each carries a null payload, so the receiver, not the caller, decides which directory
 * is scanned.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.FileSelectReduce

object FileSelectActionCreator : ActionCreator() {

    /**
     * 获取一个目录下的所有图片
     */
    fun getImageList() {
        dispatch(Action(FileSelectReduce.ACTION_GET_IMAGE_LIST, null))
    }

    /**
     * 获取一个目录下的所有视频
     */
    fun getVideoList() {
        dispatch(Action(FileSelectReduce.ACTION_GET_VIDEO_LIST, null))
    }

    /**
     * 获取一个目录下的所有文档
     */
    fun getDocumentList() {
        dispatch(Action(FileSelectReduce.ACTION_GET_DOCUMENT_LIST, null))
    }
}
