/*
 * Singleton implementation of FileApi that handles local storage under Config.ROOT and
 * Config.TEMP, MediaStore queries, opening files through VIEW intents, downloads through
 * DownloadDispatcher and resource calls to the server through the http DSL. initFolders creates
 * the standard folders, and both initJsArmap and fileDownload call it before a download writes
 * into them. Network methods report through their callback a code string taken from
 * GeneralImp.analysisServer, or CODE_SERVER_BUSY when the request fails. The extension arrays at
 * the bottom are shared by getFileIntent and openFileByPath to pick how a file is opened.
 */
package com.telradex.module.imp

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.MediaStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.App
import com.telradex.data.code.ServerCodeType
import com.telradex.data.config.Config
import com.telradex.data.entity.LocalVideoModel
import com.telradex.data.entity.YunFileItem
import com.telradex.extension.exception
import com.telradex.extension.getExtensionName
import com.telradex.extension.md5
import com.telradex.extension.tips
import com.telradex.module.api.FileApi
import com.telradex.module.tools.http
import com.telradex.view.activity.general.media.ImageWatcherActivity
import com.telradex.view.service.download.DownloadCallback
import com.telradex.view.service.download.DownloadDispatcher
import com.telradex.view.widget.JsonFormate
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileImp : FileApi {
    override fun clearFileWithSizeLimit(path: String, limitSize: Long) {
        val f = File(path)
        // A missing file is left alone; an existing one is deleted once its length reaches the
        // limit, so with fileLimit20 a file of exactly 20,971,520 bytes is removed.
        if (f.exists() && f.length() >= limitSize) f.delete()
    }

    override fun resetFile(src: String) {
        (File(src).let { if (it.exists()) it else null })?.delete()
    }

    override fun saveString(content: String, path: String) {
        try {
            // FileOutputStream without append truncates any existing file, so the content replaces
            // what was there; write errors are only logged.
            val fos = FileOutputStream(path)
            fos.write(content.toByteArray())
            fos.close()
        } catch (e: Exception) {
            LogImp.logException(e)
        }
    }

    override fun initJsArmap() {
        initFolders()
        // Both downloads run only when an OSS host is configured; each target name is the md5 of
        // the URL, so the same URL always maps to the same local file, and the empty callbacks
        // mean failures pass silently.
        if (OssImp.OSSHost.isNotEmpty()) {
            DownloadDispatcher.startDownload(GeneralImp.jsHost,Config.ROOT+"/js/${GeneralImp.jsHost.md5()}.js",object :DownloadCallback{
                override fun onProgress(total: Long, current: Long) {}
                override fun onFailure(e: IOException) {}
                override fun onComplete(file: File) {}
            })
            val ar_map = OssImp.OSSHost + Config.DEFAULT_AR_MAP
            DownloadDispatcher.startDownload(ar_map,Config.AR_MAP_PATH + "/${ar_map.md5()}.data",object :DownloadCallback{
                override fun onProgress(total: Long, current: Long) {}
                override fun onFailure(e: IOException) {}
                override fun onComplete(file: File) {}
            })
        }
    }

    override fun createNoMedia(folder: String) {
        exception {
            // A .nomedia file tells the Android media scanner to skip the folder, which keeps TEMP
            // contents out of the gallery.
            File(folder, ".nomedia").let { if (!it.exists()) it.createNewFile() }
        }
    }

    override fun refreshLocalAlbum(ctx: Context, file: File) {
        // The scan broadcast asks the media scanner to index this one file so it appears in
        // gallery and album apps.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(File(file.path))
        intent.data = uri
        ctx.sendBroadcast(intent)
    }

    override fun getFileIntent(file: File): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = Uri.fromFile(file)
        val type = when (file.absolutePath.getExtensionName()) {
            "apk" -> "application/vnd.android.package-archive"
            in audioSets -> "audio/*"
            in videoSets -> "video/*"
            in wordSets -> "application/msword"
            in xlsSets -> "application/vnd.ms-excel"
            in pptSets -> "application/vnd.ms-powerpoint"
            "pdf" -> "application/pdf"
            else -> "text/plain"
        }
        intent.setDataAndType(uri, type)
        return intent
    }

    override fun fetchLocalFile(
        uri: Uri,
        type: String,
        mime_type: String,
        selectionArgs: Array<String>,
        block: (List<Map<String, String>>) -> Unit
    ) {
        val image_columns =
            arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_MODIFIED
            )
        val video_columns =
            arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DURATION
            )
        // Only "video" adds DURATION; every other type, including the "file" passed by
        // getFileFolderList, uses the image column set.
        val columns = when (type) {
            "video" -> video_columns
            else -> image_columns
        }
        var queryStr = ""
        // Each selection arg gets one "=?" placeholder joined by "or"; three MIME types with
        // mime_type "mime_type" give "mime_type =? or mime_type =? or mime_type =? ".
        selectionArgs.forEachIndexed { index, _ ->
            queryStr += mime_type + (if (selectionArgs.size == 1 || index == selectionArgs.size - 1) " =? " else " =? or ")
        }
        val cursor = App.instance?.contentResolver?.query(
            uri,
            columns,
            queryStr,
            selectionArgs,
            "date_added desc"
        )
        val list = mutableListOf<Map<String, String>>()
        // A null cursor or a query with no rows still calls block, with an empty list, so callers
        // always get a result.
        if (cursor == null || cursor.count == 0) {
            block(listOf())
            return
        }
        while (cursor.moveToNext()) {
            val map = linkedMapOf<String, String>()
            columns.forEach {
                // Each row becomes an ordered map keyed by column name ("_data", "_size",
                // "date_modified" and so on); null values become empty strings.
                map[it] = cursor.getString(cursor.getColumnIndex(it)) ?: ""
            }
            list.add(map)
        }
        cursor.close()
        block(list)
    }

    override fun installApk(path: String) {
        if (path.isNotEmpty()) {
            try {
                // The APK is opened with the same VIEW intent as other files, launched from the
                // top activity, and the app's own process is then killed right away.
                val intent = getFileIntent(File(path))
                ActivityTaskStack.getTop().startActivity(intent)
                Process.killProcess(Process.myPid())
            } catch (e: Exception) {
                LogImp.logException(e)
            }
        }
    }

    override fun initFolders() {
        exception {
            listOf(
                getUserCacheFolder(),
                Config.TEMP,
                Config.ROOT + "/apk",
                Config.ROOT + "/log",
                Config.ROOT + "/js",
                Config.AR_MAP_PATH
            ).forEach {
                // mkdirs also creates missing parent folders; folders that already exist are
                // skipped.
                File(it).let { folder -> if (!folder.exists()) folder.mkdirs() }
            }
            createNoMedia(Config.TEMP)
        }
    }

    override fun clearVideoCache() {
        // Video and image caches share Config.TEMP, so clearVideoCache and clearImageCache remove
        // the same files.
        clearFile(Config.TEMP + "/")
    }

    override fun openFileByPath(ctx: Context, path: String) {
        try {
            val ext = path.getExtensionName()
            val img_sets = imageSets
            // Images open in ImageWatcherActivity as a one-item list starting at index 0; other
            // files go through getFileIntent, and any failure, such as no app handling the intent,
            // is logged and shown as a tip on the top activity.
            if (ext in img_sets) {
                val images = arrayListOf(path)
                ImageWatcherActivity.start(
                    ctx,
                    images,
                    0,
                    false
                )
            } else {
                ctx.startActivity(FileImp.getFileIntent(File(path)))
            }
        } catch (e: Exception) {
            LogImp.logException(e)
            ActivityTaskStack.getTop().tips("提示", "未找到打开该文件的应用")
        }
    }

    override fun clearFile(path: String) {
        try {
            val dir = File(path)
            // Recurses into subfolders but deletes only regular files, so the folder tree itself
            // remains and later writes need no initFolders call.
            if (dir.isDirectory) {
                for (f in dir.list()) {
                    clearFile(path + "/" + f)
                }
            }
            if (!dir.isDirectory) {
                dir.delete()
            }
        } catch (e: Exception) {
            LogImp.logException(e)
        }
    }

    override fun allowFileSize(path: String, size: Long): Boolean {
        val file = File(path)
        // A missing file counts as not allowed; a file whose length equals the limit is allowed.
        return if (file.exists()) file.length() <= size else false
    }

    fun getUserCacheFolder(): String {
        return Config.ROOT
    }

    /**
     * Maps a suffix to a folder path relative to storage: "apk" and "js" get their own subfolders,
     * everything else the base folder.
     */
    fun getDownloadCacheFolderWithoutRoot(suffix: String): String {
        return when (suffix) {
            "apk" -> "/Telradex/apk"
            "js" -> "/Telradex/js"
            else -> "/Telradex"
        }
    }

    override fun clearImageCache() {
        clearFile(Config.TEMP + "/")
    }

    override fun getFileFolderList(block: (List<LocalVideoModel>?) -> Unit) {
        try {
            // Queries external files of three MIME types, zip, pdf and plain text; exceptions
            // thrown while mapping, such as a non-numeric size, are caught below and reported as
            // null.
            val uri = MediaStore.Files.getContentUri("external")
            FileImp.fetchLocalFile(
                uri,
                "file",
                "mime_type",
                arrayOf("application/zip", "application/pdf", "text/plain")
            ) { list ->
                block(
                    list.map { fileModel ->
                        LocalVideoModel(
                            fileModel["_data"]?.split("/").let { attrs ->
                                if (attrs == null) {
                                    ""
                                } else {
                                    // The display name is the last path segment of "_data"; when
                                    // "_data" is missing the name is empty.
                                    attrs.last()
                                }
                            },
                            fileModel["_data"] ?: "",
                            fileModel["_size"] ?: "0",
                            fileModel["date_modified"] ?: "",
                            "file"
                        )
                    }.let { its ->
                        mutableListOf<LocalVideoModel>().also { ls ->
                            its.forEach {
                                // Keeps only entries whose file still exists, whose size is above
                                // zero and whose name is not hidden, so "/sdcard/.x.pdf" is
                                // dropped.
                                if (File(it.url).exists() && it.size.toLong() > 0 && !it.name.startsWith(".")) ls.add(
                                    it
                                )
                            }
                        }
                    }
                )
            }
        } catch (e: Exception) {
            LogImp.logException(e)
            block(null)
        }
    }

    override fun delFileResourceMulti(rids: List<Int>, block: (String) -> Unit) {
        http {
            // Gson writes the id list as a JSON array into the query, so ids 3 and 7 give
            // "?rids=[3,7]".
            url = Config.HOST + "/vip/resource?rids=" + Gson().toJson(rids)
            method = "delete"
            onSuccess {
                // Only the first component of the parsed response, the code, is passed back.
                block(GeneralImp.analysisServer(it).component1())
            }
            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY)
            }
        }
    }

    override fun getLocalFileFolderBySuffix(suffix: String): String {
        // The suffix is ignored; every suffix resolves to the user cache folder, which is
        // Config.ROOT.
        return getUserCacheFolder()
    }

    override fun getLocalFileFolderWithOutRootBySuffix(suffix: String): String {
        return when (suffix) {
            "js" -> "/Telradex/js"
            else -> getUserCacheFolder()
        }
    }

    override fun isExistedInLocal(folder: String, fileName: String): Boolean {
        return File(folder + "/" + fileName).exists()
    }

    override fun renameFile(rid: Int, newFileName: String, block: (String) -> Unit) {
        http {
            url = Config.HOST + "/vip/resource/file_name_change"
            method = "post"
            params = mapOf("rid" to rid.toString(), "new_file_name" to newFileName)
            onSuccess {
                block(GeneralImp.analysisServer(it).component1())
            }
            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY)
            }
        }
    }

    override fun fileDownload(
        fileUrl: String,
        suffix: String,
        cacheDir: String,
        block: (String) -> Unit
    ) {
        //防止地址带特殊字符
        val local = cacheDir + "/" + fileUrl.md5() + "." + suffix
        val folder = File(cacheDir)
        // A missing cache folder triggers initFolders, which recreates only the standard folders,
        // so this helps only when cacheDir is one of them.
        if (!folder.exists()) initFolders()

        DownloadDispatcher.startDownload(fileUrl, local, object : DownloadCallback {
            override fun onComplete(file: File) {
                // The completion is posted to the main looper so block and the album refresh run
                // on the UI thread; onFailure is empty, so block is never called when the download
                // fails.
                Handler(Looper.getMainLooper()).post {
                    try {
                        refreshLocalAlbum(App.instance!!, file)
                        block(local)
                    } catch (e: Exception) {
                        LogImp.logException(e)
                    }
                }
            }

            override fun onProgress(total: Long, current: Long) {
            }

            override fun onFailure(e: IOException) {
            }
        })
    }

    override fun uploadFiles(files: Map<String, Any>, block: (String) -> Unit) {
        http {
            url = Config.HOST + "/vip/resource"
            method = "post"
            params = files
            onSuccess {
                // An exception while parsing the response is reported as CODE_SERVER_BUSY, the
                // same as a failed request.
                try {
                    block(GeneralImp.analysisServer(it).component1())
                } catch (e: Exception) {
                    block(ServerCodeType.CODE_SERVER_BUSY)
                }
            }
            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY)
            }
        }
    }

    override fun getFileUrls(page: Int, type: Int, block: (String, List<YunFileItem>?) -> Unit) {
        http {
            url = Config.HOST + "/vip/resource/" + type + "/" + page
            method = "get"
            onSuccess {
                // The "files" field is parsed into a list only when the code is CODE_0200; each
                // item's url is then rewritten with OssImp.getCompableUrl through copy, and any
                // other code passes null.
                val (code, content) = GeneralImp.analysisServer(it, "files")
                block(
                    code,
                    if (code == ServerCodeType.CODE_0200) {
                        JsonFormate.gson.fromJson<List<YunFileItem>>(
                            content,
                            object : TypeToken<List<YunFileItem>>() {}.type
                        ).map { item ->
                            item.copy(url = OssImp.getCompableUrl(item.url))
                        }
                    } else {
                        null
                    }
                )
            }
            // On failure or timeout, block is called with the server-busy code and no list.
            onFail {
                LogImp.loge(it)
                block(ServerCodeType.CODE_SERVER_BUSY, null)
            }
            onTimeOut {
                LogImp.loge("time out")
                block(ServerCodeType.CODE_SERVER_BUSY, null)
            }
        }
    }

    /**
     * 1024 * 20 * 1024 = 20,971,520 bytes, that is 20 MiB.
     */
    const val fileLimit20 = 1024 * 20 * 1024L
    /**
     * Public so that callers elsewhere can test extensions too; inside this object it routes files
     * to the image viewer in openFileByPath.
     */
    val imageSets = arrayOf("jpg", "webp", "png", "gif")
    private val wordSets = arrayOf("doc", "docx")
    private val xlsSets = arrayOf("xls", "xlsx")
    private val pptSets = arrayOf("ppt", "pptx")
    val videoSets = arrayOf("mp4", "avi", "rmvb", "mkv")

    private val audioSets = arrayOf("aac", "mp3")
}
