/*
 * Shows a chat message whose custom attachment holds forwarded-link data as a colored card, and
 * opens the linked resource when tapped. createView inflates the layout and stores its child views
 * in lateinit fields, so it must run before bindData reads them. bindData sets color and
 * direction, the caption, thumbnail and sender line, then a click handler that routes by data.type
 * to an image viewer, video player, browser or openFile.
 */
package com.telradex.view.activity.session.messageView

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.extension.exception
import com.telradex.extension.md5
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.view.activity.general.BrowserActivity
import com.telradex.view.activity.general.media.ImageWatcherActivity
import com.telradex.view.activity.general.media.VideoPlayerActivity
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachment
import com.telradex.view.activity.session.customMsgAttachment.data.UrlForwardData
import com.telradex.view.activity.session.messageView.support.MessageView
import com.telradex.view.widget.UserMainInfo
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

import java.io.File

class UrlForwardMessageView(context: Context) : MessageView(context) {
    private lateinit var mArticleContainer: CardView
    private lateinit var mMsgContainer: ViewGroup
    private lateinit var mTvDetails: TextView
    private lateinit var mTvUrl: TextView
    private lateinit var mIvArticle: ImageView

    /**
     * The view is inflated without being attached to parent; the caller attaches the returned
     * view.
     */
    override fun createView(context: Context, parent: ViewGroup): View =
            LayoutInflater.from(context).inflate(R.layout.item_msg_view_url_forward, parent, false).apply {
                mArticleContainer = findViewById(R.id.article_container)
                mMsgContainer = findViewById(R.id.msg_content)
                mTvDetails = findViewById(R.id.tv_details)
                mTvUrl = findViewById(R.id.tv_url)
                mIvArticle = findViewById(R.id.iv_article)
            }

    @SuppressLint("WrongConstant", "SetTextI18n")
    override fun bindData(context: Context, view: View, message: IMMessage)  {
        mArticleContainer.run {
            setCardBackgroundColor(ContextCompat.getColor(context, if (message.direct == MsgDirectionEnum.In) R.color.yellow else R.color.purple))
        }
        // Incoming messages lay out left to right and outgoing ones right to left, so one layout
        // mirrors for the sender's side.
        mMsgContainer.layoutDirection = if (message.direct == MsgDirectionEnum.In) View.LAYOUT_DIRECTION_LTR else View.LAYOUT_DIRECTION_RTL


        // If the attachment or its data has another type, the safe casts leave only color and
        // direction bound: no text, image or click handler.
        val attachment = message.attachment as? CustomMsgAttachment
        if (attachment != null){
            val data = attachment.data as? UrlForwardData
            if (data != null){
                val title = data.title

                // A title is shown unless it is null or empty, or the item is a file (type 4),
                // which always gets its type label; e.g. type 2 with an empty title shows the
                // video label, and type 3 with a title shows the title.
                mTvDetails.text = if (title.isNullOrEmpty() || data.type == 4)
                    when(data.type){
                        1 ->"图片"
                        2 ->"视频"
                        3  ->"文章"
                        4  ->"文件"
                        else  -> {
                            "链接转发"
                        }
                    }
                else
                    title

                Glide.with(context).load(OssImp.getCompableUrl(data.avatar)).asBitmap()
                        .error(R.drawable.msg_view_article_forward)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(mIvArticle)

                // strip the forward-info fragment from the url
                var url = data.url
                // Everything from the marker on is dropped; e.g. page#!fwinfo=abc becomes page,
                // and a url without the marker is kept whole.
                val indexOfClearSplitFlag = url.indexOf("#!fwinfo=")
                url = if (indexOfClearSplitFlag == -1)
                    url.substring(0)
                else
                    url.substring(0, indexOfClearSplitFlag)

                val resType = when(data.type) {
                    1 -> "图片"
                    2 -> "视频"
                    3  ->"文章"
                    4  ->"文件"
                    else -> "资源"
                }
                exception {
                    // The current user's own messages get a first-person label; other senders are
                    // named through UserMainInfo.fetchNameLocal.
                    mTvUrl.text = "${if (message.fromAccount == Preferences.userAccount.toString()) "我" else UserMainInfo.fetchNameLocal(message.fromAccount)}分享了${resType}"
                }

                view.setOnClickListener {
                    // Types outside 1 to 4 make the tap do nothing. Articles open the stripped url
                    // directly, while the other types pass it through OssImp.getCompableUrl first.
                    when(data.type){
                        1 -> ImageWatcherActivity.start(view.context, arrayListOf(OssImp.getCompableUrl(url)), 0, true)
                        2 -> VideoPlayerActivity.start(view.context, OssImp.getCompableUrl(url))
                        3 -> BrowserActivity.start(context, BrowserActivity.TYPE_NORMAL, "", url)
                        4 -> openFile(context, data.title, OssImp.getCompableUrl(url))
                    }
                }
            }
        }
    }

    private fun openFile(context: Context, fileName: String, url: String){
        // The suffix is the text after the last dot, so report.pdf gives pdf. The cache name is
        // the md5 of the url plus that suffix, so the same url always maps to the same cached
        // file.
        val suffix = fileName.substring(fileName.lastIndexOf(".") + 1)
        val path = "${FileImp.getUserCacheFolder()}/${url.md5()}.$suffix"

        if (File(path).exists()) FileImp.openFileByPath(context, path)
        else {
            ActivityTaskStack.getTop().tips(msg = "正在下载该文件")
            // If the cache folder is missing, it is created before the download, and the download
            // result is shown as a toast.
            if (!File(FileImp.getUserCacheFolder()).exists()) FileImp.initFolders()

            FileImp.fileDownload(url, suffix, FileImp.getUserCacheFolder()){ res ->
                context.toast(res)
            }
        }
    }
}
