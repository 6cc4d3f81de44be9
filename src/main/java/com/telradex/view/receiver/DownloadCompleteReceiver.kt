/*
 * Handles the system download-complete broadcast. It looks up the finished download by id and
 * drops its url from the service's pending map. A "#!gif" url then has its md5-named cached mp4
 * converted to a gif. Any other download that succeeded either refreshes the album, for image
 * extensions, or is installed, for an apk.
 */
package com.telradex.view.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Environment
import com.telradex.extension.getExtensionName
import com.telradex.extension.md5
import com.telradex.extension.toast
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.VideoImp
import java.io.File

class DownloadCompleteReceiver :BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action != DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            return
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // An intent without the extra gives id -1, which matches no row, so moveToFirst fails and
        // nothing happens.
        val query = DownloadManager.Query().setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1))
        val cursor = manager.query(query)
        if (cursor.moveToFirst()) {
            val uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_URI)
            val url = cursor.getString(uriIndex)
            // Removing the entry lets DownloadManager.downloadNotify enqueue this url again.
            com.telradex.view.service.DownloadManager.tempId.remove(url)
            // Gif urls skip the status check below; only the existence of the mp4 file gates the
            // conversion.
            if (url.endsWith("#!gif")) {
                val localPath = getLocalGif2Mp4Path(url)
                if (File(localPath).exists()) {
                    VideoImp.video2gif(localPath) {
                        it?.run {
                            // The toast shows only when the conversion callback receives a
                            // non-null result.
                            context.toast("图片保存至本地成功")
                        }
                    }
                }
            } else {
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL)
                    return
                // COLUMN_LOCAL_FILENAME throws SecurityException for apps targeting N and above: the path of COLUMN_LOCAL_URI.
                val filePath = android.net.Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).path!!
                FileImp.clearFile(Environment.getExternalStorageDirectory().path + "/Pictures/" + filePath)

                val extensionName = filePath.getExtensionName()
                if (FileImp.imageSets.contains(extensionName)) {
                    FileImp.refreshLocalAlbum(context, File(filePath))
                } else if (extensionName == "apk") {
                    FileImp.installApk(filePath)
                }
            }
        }
    }
    /**
     * The path depends only on the url, so the same url always maps to the same "<user cache
     * folder>/<md5 of url>.mp4" file.
     */
    private fun getLocalGif2Mp4Path(url: String): String {
        return "${FileImp.getUserCacheFolder()}/${url.md5()}.mp4"
    }
}
