/*
 * Enqueues downloads with the system DownloadManager, keyed by url, so a url already waiting is
 * not enqueued twice until DownloadCompleteReceiver removes it. Each file goes to a per-extension
 * folder under external storage and is named by the md5 of the url plus the given suffix.
 */
package com.telradex.view.service

import android.content.Context
import android.net.Uri
import android.os.Environment
import com.telradex.base.android.App
import com.telradex.extension.getExtensionName
import com.telradex.extension.md5
import com.telradex.module.imp.FileImp
import java.io.File

object DownloadManager {
    private var manager: android.app.DownloadManager? = null
    /**
     * Maps a url to its system download id; the receiver removes the entry on completion.
     */
    val tempId = hashMapOf<String, Long>() //url_id
    fun downloadNotify(url: String, suffix: String, notify: Boolean = true) {
        if (manager == null) {
            // Fetched from the App instance on the first call and reused afterwards.
            manager = App.instance?.getSystemService(Context.DOWNLOAD_SERVICE) as android.app.DownloadManager
        }
        FileImp.initFolders()
        if (!tempId.containsKey(url)) {
            val request = android.app.DownloadManager.Request(Uri.parse(url))
            // notify drives both the notification visibility and the listing in the Downloads UI.
            val notificationVisibility = if (notify) android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED else android.app.DownloadManager.Request.VISIBILITY_HIDDEN
            request.setAllowedNetworkTypes(android.app.DownloadManager.Request.NETWORK_WIFI or android.app.DownloadManager.Request.NETWORK_MOBILE)
            request.setVisibleInDownloadsUi(notify)
            request.allowScanningByMediaScanner()
            request.setTitle("秘图下载-${getShowTitle(url, suffix)}")
            request.setNotificationVisibility(notificationVisibility)
            // The same place as setDestinationInExternalPublicDir, which takes only the standard folders since Android 10.
            request.setDestinationUri(Uri.fromFile(File(Environment.getExternalStorageDirectory().path + FileImp.getDownloadCacheFolderWithoutRoot(url.getExtensionName()), "${url.md5()}.$suffix")))

            // A null manager stores 0, which still blocks repeat requests for this url.
            tempId.put(url, manager?.enqueue(request) ?: 0)
        }
    }

    private fun isGifUrl(url: String) = url.endsWith("#!gif")
    /**
     * For a "#!gif" url with suffix "mp4", the title shows "<md5>.gif" while the file itself keeps
     * ".mp4".
     */
    private fun getShowTitle(url: String, suffix: String) = "${url.md5()}.${if (isGifUrl(url)) "gif" else suffix}"
}
