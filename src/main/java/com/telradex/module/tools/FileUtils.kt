package com.telradex.module.tools

import android.webkit.MimeTypeMap
import java.io.File

object FileUtils {

    /**
     * The MIME type for the file's extension, or any type when the extension is unknown, so that
     * an ACTION_VIEW intent still offers every viewer.
     */
    @JvmStatic
    fun getMIMEType(file: File): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.toLowerCase()) ?: "*/*"
}
