package com.telradex.view.activity.session.messageView.support

import android.app.Activity
import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.data.config.Config
import com.telradex.data.entity.OSS_TYPE
import com.telradex.extension.getExtensionName
import com.telradex.extension.md5
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.ImageImp
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.module.tools.ThreadPoolManager
import com.telradex.redux.action.StickerActionCreator
import com.telradex.redux.action.YunFileActionCreator
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachment
import com.telradex.view.activity.session.customMsgAttachment.data.UrlForwardData
import com.telradex.view.activity.session.messageView.AudioMessageView
import com.telradex.view.activity.session.messageView.FileMessageView
import com.telradex.view.activity.session.messageView.ImageMessageView
import com.telradex.view.activity.session.messageView.MiPackageMessageView
import com.telradex.view.activity.session.messageView.StickerMessageView
import com.telradex.view.activity.session.messageView.TextMessageView
import com.telradex.view.activity.session.messageView.TransferMessageView
import com.telradex.view.activity.session.messageView.UrlForwardMessageView
import com.telradex.view.activity.session.messageView.VideoMessageView
import com.telradex.view.widget.UserMainInfo
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Date

object MessageViewHelper {

    var forwardingMessage: IMMessage? = null
    var isMultiChecked = false

    fun getMenuItems(msgView: MessageView): LinkedHashMap<Any, String> {
        // 注意用 linkedHashMap 可以保留 key-value插入顺序
        val items = LinkedHashMap<Any, String>()
        items.apply {
            // The user counts as a member unless the stored level is exactly 0. A null level also
            // counts as member, because null != 0.
            val isMember = Preferences.getUserLv()?.toInt() != 0

            // Delete is hidden when the session id equals the user's own uid.
            if (msgView.getBindMessage()?.sessionId != UserMainInfo.getMyUid())
                put(R.drawable.msg_menu_delete, "删除")

            // Transfer and MiPackage messages can be neither recalled nor forwarded.
            if (msgView !is TransferMessageView && msgView !is MiPackageMessageView) {
                if (msgView.getBindMessage()?.direct == MsgDirectionEnum.Out
                        && System.currentTimeMillis() - msgView.getBindMessage()!!.time < 1000 * 60 * 2) {
                    put(R.drawable.msg_menu_undo, "撤回")
                }

                put(R.drawable.msg_menu_forward, "转发")
            }

            when (msgView) {
                is TextMessageView -> put(R.drawable.msg_menu_copy, "复制")
                is FileMessageView -> {
                    if (isMember)
                        put(R.drawable.msg_menu_collection, "收藏")
                    put(R.drawable.msg_menu_save, "保存")
                }
                is UrlForwardMessageView -> {
                    msgView.getBindMessage()?.attachment?.run {
                        val urlData = (this as? CustomMsgAttachment)?.data as? UrlForwardData
                        // Url forwards of type 3 cannot be collected, even by members.
                        if (isMember && urlData != null && urlData.type != 3)
                            put(R.drawable.msg_menu_collection, "收藏")
                    }
                }
                is ImageMessageView -> {
                    if (isMember)
                        put(R.drawable.msg_menu_collection, "收藏")
                    put(R.drawable.msg_menu_expression, "添加表情")
                    put(R.drawable.msg_menu_save, "保存")
                }
                is VideoMessageView -> {
                    if (isMember)
                        put(R.drawable.msg_menu_collection, "收藏")
                    put(R.drawable.msg_menu_save, "保存")
                }
                is AudioMessageView -> if (isMember)
                    put(R.drawable.msg_menu_collection, "收藏")
                is StickerMessageView -> {
                    put(R.drawable.msg_menu_expression, "添加表情")
                    put(R.drawable.msg_menu_save, "保存")
                }
            }
            // Multi-select is always added last, so it ends the menu.
            put(R.drawable.msg_menu_choice, "多选")
        }
        return items
    }

    fun saveToLocal(attachment: FileAttachment) {
        val folderPath = FileImp.getUserCacheFolder()
        // The cache folder is recreated when missing before any path under it is built.
        if (!File(folderPath).exists())
            FileImp.initFolders()

        val extension = attachment.extension
        // The local name is the md5 of the url, so saving the same url twice hits the exists check
        // rather than downloading again.
        val localFilePath = "$folderPath/${attachment.url.md5()}.${extension}"
        if (File(localFilePath).exists())
            (ActivityTaskStack.getTop() as Activity).tips(msg = "本地已存在: $localFilePath")
        else {
            (ActivityTaskStack.getTop() as Activity).tips(msg = "正在下载该文件")
            FileImp.fileDownload(attachment.url, extension, folderPath) { filePath ->
                notifyFileChanged(filePath)
                ActivityTaskStack.getTop()!!.toast("下载完成: $filePath")
            }
        }
    }

    fun saveToLocal(attachments: List<FileAttachment>) {
        var ops = 0
        attachments.forEach {
            FileImp.fileDownload(it.url, it.extension, FileImp.getUserCacheFolder()) { filePath ->
                if (filePath.isNotEmpty()) {
                    notifyFileChanged(filePath)
                }
                // The counter rises for failed downloads too (empty path), so the batch tip
                // appears once every callback has returned, whether or not each file was saved. An
                // empty list never shows it.
                ops++
                if (ops == attachments.size)
                    (ActivityTaskStack.getTop() as Activity).tips(msg = "批量保存成功")
            }
        }
    }

    fun uploadToYunServer(fromAccount: String, attachment: MsgAttachment) {
        // 上传到云盘
        if (attachment is FileAttachment) {
            YunFileActionCreator.upload(hashMapOf(
                    "fid" to fromAccount.toInt(),
                    "file_name" to "${if (attachment.fileName.isNullOrBlank()) attachment.url.md5() else attachment.fileName}.${attachment.extension}",
                    "size" to attachment.size,
                    "duration" to when(attachment) {
                        is AudioAttachment -> attachment.duration
                        is VideoAttachment -> attachment.duration
                        else -> 0L
                    },
                    "url" to attachment.url,
                    "type" to when (attachment) {
                        is ImageAttachment -> 0
                        is AudioAttachment -> 1
                        is VideoAttachment -> 2
                        else -> 3
                    }
            ))
        } else {
            val urlData = (attachment as? CustomMsgAttachment)?.data as? UrlForwardData
            if (urlData != null) {
                // The forwarded url carries its metadata after "#!fwinfo=". Without the marker
                // there is no name, size or duration to upload, so only a tip is shown.
                val ui = urlData.url.indexOf("#!fwinfo=")
                if (ui == -1) {
                    (ActivityTaskStack.getTop() as Activity).tips(msg = "该转发消息无法收藏")
                } else {
                    val realUrl = urlData.url.substring(0, ui)
                    // The text after the marker is parsed as JSON into UrlAttachData; the part
                    // before it becomes the stored url. Gson returns null for an empty remainder,
                    // which skips the upload.
                    val metaData = Gson().fromJson(urlData.url.substring(ui + "#!fwinfo=".length), UrlForwardData.UrlAttachData::class.java)
                    if (metaData != null) {
                        YunFileActionCreator.upload(hashMapOf(
                                "fid" to fromAccount.toInt(),
                                "file_name" to metaData.fname,
                                "size" to metaData.size,
                                "duration" to metaData.duration,
                                "url" to realUrl,
                                "type" to when (urlData.type) {
                                    1 -> 0
                                    2 -> 2
                                    else -> 3
                                }
                        ))
                    }
                }
            }
        }
    }

    // 下载图片到临时目录并调用compressAndAddToSticker
    fun uploadImageToSticker(context: Context, attach: ImageAttachment) {
        // Glide's get() blocks until the download ends, so this work must stay off the main
        // thread.
        ThreadPoolManager.execute {
            if (!File(Config.TEMP).exists())
                FileImp.initFolders()
            // The timestamp keeps temp names apart between calls; a missing extension defaults to
            // png.
            val file = File("${Config.TEMP}${File.separator}${Date().time}.${attach.extension ?: "png"}")
            val imageFile = Glide.with(context).load(attach.url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
            copyFile(imageFile, file)
            compressAndAddToSticker(file)
        }
    }

    // 发出更新文件夹的通知
    private fun notifyFileChanged(filePath: String) {
        FileImp.refreshLocalAlbum(ActivityTaskStack.getTop() as Context, File(filePath))
    }

    private fun compressAndAddToSticker(file: File) {
        // The file name always has an extension here because it was built with one, which is what
        // the !! relies on.
        val extension = getExtensionName(file.name)!!.toLowerCase()
        // GIFs are compressed to 150x150 and keep their animation. Every other image is converted
        // to WebP.
        if (extension == "gif")
            ImageImp.compressGif(file.absolutePath, 150, 150) {
                // A null result from compressGif means compression failed, so nothing is uploaded
                // and no toast is shown.
                if (it != null)
                    OssImp.uploadSingle(OSS_TYPE.IMAGES, it) {
                        if (it != null) {
                            // The temp file is deleted only after a successful upload. On failure
                            // it stays in TEMP.
                            file.delete()
                            StickerActionCreator.addStickersByUrls(arrayListOf(it), "addEmoji")
                        }
                        else
                            ActivityTaskStack.getTop()!!.toast("收藏表情失败")
                    }
            }
        else
            ImageImp.compressSingle2Webp(file.absolutePath) {
                OssImp.uploadSingle(OSS_TYPE.IMAGES, it) {
                    if (it != null) {
                        file.delete()
                        StickerActionCreator.addStickersByUrls(arrayListOf(it), "addEmoji")
                    }
                    else
                        ActivityTaskStack.getTop()!!.toast("收藏表情失败")
                }
            }
    }

    private fun copyFile(srcFile: File, destFile: File) {
        if (!destFile.exists())
            destFile.createNewFile()

        var src: FileInputStream? = null
        var dst: FileOutputStream? = null
        try {
            src = FileInputStream(srcFile)
            dst = FileOutputStream(destFile)
            // The whole source is copied in one channel transfer, and the destination stream
            // truncates any earlier content.
            src.channel.transferTo(0, src.channel.size(), dst.channel)
        } finally {
            // Both streams are closed even if the copy throws. If closing src throws, dst is left
            // open.
            src?.close()
            dst?.close()
        }
    }
}
