package com.telradex.view.activity.general

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.telradex.data.config.Config
import com.telradex.module.imp.FileImp
import java.io.File

/**
 * Turns a content Uri shared in by another app into a file path.
 */
object ContentUriUtil {

    /**
     * The provider's _data path when it names a readable file; otherwise the content is copied into
     * Config.TEMP under its display name and the copy's path is returned.
     */
    fun getPath(context: Context, uri: Uri): String {
        val resolver = context.contentResolver
        var name = (uri.lastPathSegment ?: "shared").substringAfterLast('/')
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (data >= 0 && !cursor.isNull(data) && File(cursor.getString(data)).canRead()) {
                    return cursor.getString(data)
                }
                val displayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (displayName >= 0 && !cursor.isNull(displayName)) name = cursor.getString(displayName).substringAfterLast('/')
            }
        }
        if (!File(Config.TEMP).exists()) FileImp.initFolders()
        val target = File(Config.TEMP, name)
        resolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } }
        return target.path
    }
}
