package com.telradex.module.api

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.telradex.data.entity.LocalVideoModel
import com.telradex.data.entity.YunFileItem
import java.io.File

/**
 * Local storage and cloud file operations behind one contract; most remote calls report through
 * callbacks rather than return values.
 */
interface FileApi {

    //初始化本地文件夹
    fun initFolders()

    //clear image related files
    fun clearImageCache()

    //clear video related files
    fun clearVideoCache()

    // if a file is existed in the local storage
    // @param folder: the parent folder
    // @param fileName: the file'name which want to know whether is contained in the folder
    fun isExistedInLocal(folder: String, fileName: String): Boolean

    // reset file
    fun resetFile(src: String)

    /* 下载文件并返回新的url
     * @param fileUrl:下载链接
     */
    fun fileDownload(fileUrl: String, suffix: String, cacheDir: String,block: (newUrl: String) -> Unit)

    // save string to file
    fun saveString(content: String, path: String)

    // delete files with a size limit
    fun clearFileWithSizeLimit(path: String, limitSize: Long)

    // delete the files
    fun clearFile(path: String)

    // upload files
    fun uploadFiles(files: Map<String, Any>, block: (String) -> Unit)

    /**
     * Takes no arguments and returns nothing, so any setup it does is only visible through its
     * side effects.
     */
    fun initJsArmap()

    /**
     * Boolean check of the file at path against size; what counts as allowed is left to the
     * implementation.
     */
    fun allowFileSize(path: String, size: Long): Boolean

    /**
     * Two folder lookups by suffix that differ by whether the storage root is part of the returned
     * path; keep the two in step.
     */
    fun getLocalFileFolderBySuffix(suffix: String): String

    fun getLocalFileFolderWithOutRootBySuffix(suffix: String): String

    /**
     * Builds the Intent for the given File without starting it; openFileByPath is the variant that
     * takes a Context and a path.
     */
    fun getFileIntent(file: File): Intent

    fun openFileByPath(ctx: Context, path: String)

    /**
     * Parameters follow the content resolver query shape (uri, selection, selectionArgs); each
     * result row arrives as a string map.
     */
    fun fetchLocalFile(uri: Uri, type: String, selection: String, selectionArgs: Array<String>, block: (List<Map<String, String>>) -> Unit)

    fun getFileFolderList(block: (List<LocalVideoModel>?) -> Unit)

    // install apk
    fun installApk(path: String)

    //创建隐藏目录
    fun createNoMedia(folder: String)

    //获取节点文件
    fun getFileUrls(page: Int, type: Int, block: (String, List<YunFileItem>?) -> Unit)

    //刷新本地相册
    fun refreshLocalAlbum(ctx: Context, file: File)

    /**
     * Deletes several resources in one call; the callback gets a single String for the whole
     * batch, not one per id.
     */
    fun delFileResourceMulti(rids: List<Int>, block: (String) -> Unit)

    /**
     * Files are identified by an Int resource id here, not by path as in the local methods above.
     */
    fun renameFile(rid: Int, newFileName: String, block: (String) -> Unit)
}
