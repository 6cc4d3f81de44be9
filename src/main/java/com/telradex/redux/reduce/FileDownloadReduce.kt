/*
 * Downloads one file by URL into a local folder chosen by its suffix and reports the saved path.
 * The state is emitted only from inside FileImp's completion lambda, so listeners hear nothing
 * until fileDownload invokes it.
 */
package com.telradex.redux.reduce

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.module.imp.FileImp
import com.telradex.redux.state.FileDownloadState

class FileDownloadReduce : Reduce {

    companion object {
        val ACTION_DOWNLOAD_FILE_SINGLE = "DOWNLOAD_FILE_SINGLE"
    }

    override fun handleAction(action: Action, call: (State) -> Unit) {
        when (action.type) {
            ACTION_DOWNLOAD_FILE_SINGLE -> {
                // The suffix is used twice: it is passed to fileDownload and it picks the
                // destination folder.
                val suffix = action.payload!!["suffix"] as String
                // The result map keys the saved path by the source URL, so a listener can match
                // the path to the URL it requested.
                FileImp.fileDownload(
                    (action.payload!!["fileUrl"] as String),
                    suffix,
                    FileImp.getLocalFileFolderBySuffix(suffix)
                ) { filePath ->
                    call(
                        FileDownloadState(
                            ACTION_DOWNLOAD_FILE_SINGLE, State.RESULT_SUCCESS,
                            mapOf((action.payload!!["fileUrl"] as String) to filePath)
                        )
                    )
                }
            }
            else -> {
            }
        }
    }
}
