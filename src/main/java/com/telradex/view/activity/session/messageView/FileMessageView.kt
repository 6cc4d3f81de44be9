/*
 * Renders a file-message row: the card colour, the layout direction, the file name and the size.
 * It also sets up a button that opens a cached copy of the file or downloads it. The cache path
 * comes from the attachment URL and extension, and the button is checked when that file exists at
 * bind time. mBoundFileName records which path the row now shows, so a download that finishes
 * after the row is rebound leaves the other message's button alone. Its fields are lateinit and
 * are set in createView, so that method must run before bindData.
 */
package com.telradex.view.activity.session.messageView

import android.annotation.SuppressLint
import android.content.Context
import android.support.design.widget.CheckableImageButton
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.telradex.R
import com.telradex.extension.md5
import com.telradex.extension.toast
import com.telradex.module.imp.FileImp
import com.telradex.view.activity.session.messageView.support.MessageView
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

import java.io.File

class FileMessageView(context: Context) : MessageView(context) {
    private lateinit var mTvFileName: TextView
    private lateinit var mTvFileLength: TextView
    private lateinit var mBtnDownload: CheckableImageButton
    private lateinit var mFileContainer: CardView
    private lateinit var mMsgContainer: LinearLayout
    /**
     * This is overwritten on every bind, and the download callback compares it with its own path.
     */
    private var mBoundFileName: String? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.item_msg_view_file, parent, false).apply {
            // The layout root must be a CardView, or this cast throws.
            mFileContainer = this as CardView
            mMsgContainer = mFileContainer.findViewById(R.id.msg_content)
            mTvFileName = mFileContainer.findViewById(R.id.tv_file_name)
            mTvFileLength = mFileContainer.findViewById(R.id.tv_file_length)
            mBtnDownload = mFileContainer.findViewById(R.id.btn_download)
        }
    }

    @SuppressLint("WrongConstant")
    override fun bindData(context: Context, view: View, message: IMMessage) {
        mFileContainer.setCardBackgroundColor(ContextCompat.getColor(context, if (message.direct == MsgDirectionEnum.In) R.color.yellow else R.color.purple))
        // The direction here is the reverse of the audio row: incoming messages are laid out
        // left-to-right.
        mMsgContainer.layoutDirection = if (message.direct == MsgDirectionEnum.In) View.LAYOUT_DIRECTION_LTR else View.LAYOUT_DIRECTION_RTL

        // Without a file attachment, only the colour and the direction are updated, and the name,
        // size and button keep their earlier values.
        val attachment = message.attachment as? FileAttachment

        if (attachment != null) {
            mTvFileName.text = attachment.displayName
            // The size becomes a localized, readable string; for example, 1536 bytes shows as
            // about "1.5 kB".
            mTvFileLength.text = Formatter.formatFileSize(context, attachment.size)
            setupButtonStatus(mBtnDownload, attachment)
        }
    }

    @SuppressLint("RestrictedApi")
    private fun setupButtonStatus(btnChecked: CheckableImageButton, attachment: FileAttachment) {
        // Cached files are stored as <md5 of url>.<extension> in the user cache folder
        val fileName = "${FileImp.getUserCacheFolder()}/${attachment.url?.md5()}.${attachment.extension}"
        val file = File(fileName)
        mBoundFileName = fileName
        // A checked button means a cached copy was found when the row was bound.
        btnChecked.isChecked = file.exists()

        btnChecked.setOnClickListener {
            // Existence is checked again on each click, so a file that appeared after binding
            // opens directly.
            if (file.exists()) {
                FileImp.openFileByPath(context, fileName)
            } else {
                context.toast("正在下载该文件")

                // The cache folder is created first when it is missing, so the download has a
                // place to save to.
                if (!File(FileImp.getUserCacheFolder()).exists()) {
                    FileImp.initFolders()
                }

                FileImp.fileDownload(attachment.url, attachment.extension, FileImp.getUserCacheFolder(), { path ->
                    context.toast("文件下载完成，保存路径:[${path}]")
                    // A rebind replaces mBoundFileName, so a download for an earlier message still
                    // shows its toast but does not change this reused button.
                    if (mBoundFileName == fileName) {
                        btnChecked.isChecked = true
                        btnChecked.setOnClickListener { FileImp.openFileByPath(context, path) }
                    }
                })
            }
        }
    }
}
