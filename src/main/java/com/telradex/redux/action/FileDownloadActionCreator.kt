/*
 * Dispatches a single-file download request: the action starts with a null param map, then fileUrl
 * and suffix are added through appendParam.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.FileDownloadReduce

object FileDownloadActionCreator : ActionCreator() {

    /**
     * 下载一个文件
     */
    fun downloadFile(fileUrl: String, suffix: String) {
        dispatch(Action(FileDownloadReduce.ACTION_DOWNLOAD_FILE_SINGLE, null).apply {
            appendParam("fileUrl", fileUrl)
            appendParam("suffix", suffix)
        })
    }

}
