/*
 * Listener that a download reports progress, an IO failure or the finished file to.
 */
package com.telradex.view.service.download

import java.io.File
import java.io.IOException

interface DownloadCallback {

    fun onProgress(total: Long, current: Long)

    fun onFailure(e: IOException)

    fun onComplete(file: File)

}
