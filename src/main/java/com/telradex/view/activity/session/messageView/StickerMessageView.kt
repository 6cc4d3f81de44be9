/*
 * Renders a sticker chat message either as a looping video, an animated GIF or a still image,
 * choosing by the shape of the sticker URL. createView inflates the layout and caches the video
 * view and both containers, then bindData, on each bind, fetches the thumbnail view, stores the
 * URL in mBoundUrl and sends it to one of three binders. The video path keys its playback and
 * attach/detach listeners on the view tag, and the still-image path checks mBoundUrl, so that a
 * late result from an earlier bind is ignored.
 */
package com.telradex.view.activity.session.messageView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.telradex.R
import com.telradex.base.android.App
import com.telradex.extension.displayGif
import com.telradex.extension.exception
import com.telradex.extension.gone
import com.telradex.extension.resetWidthAndHeight
import com.telradex.extension.visible
import com.telradex.library.DisplayManager
import com.telradex.library.videolist.widget.TextureVideoView
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.general.media.ImageWatcherActivity
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachment
import com.telradex.view.activity.session.customMsgAttachment.data.StickerData
import com.telradex.view.activity.session.function.stickerManager.StickerManager
import com.telradex.view.activity.session.messageView.support.MessageView
import com.netease.nimlib.sdk.msg.model.IMMessage
import pl.droidsonroids.gif.GifImageView

class StickerMessageView(context: Context) : MessageView(context) {
    @SuppressLint("ClickableViewAccessibility")//屏蔽下警告（屏蔽警告的方式：@SuppressLint）
    override fun createView(context: Context, parent: ViewGroup): View {
        // Inflated with a null parent, so no layout params from a parent are applied to the root;
        // the parent argument is unused.
        val view = LayoutInflater.from(context).inflate(R.layout.item_message_gif, null)
        mVideoMsg = view.findViewById(R.id.vv_message_gif)
        mGifContainer = view.findViewById(R.id.fl_message_gif_container)
        mImageViewContainer = view.findViewById(R.id.rl_message_image_container)
        return view
    }

    override fun bindData(context: Context, view: View, message: IMMessage) {
        // Looked up on every bind rather than once in createView, so mIvMsg always refers to the
        // view being bound.
        mIvMsg = view.findViewById(R.id.iv_message_gif_thumb)
        val msgAttachment = message.attachment
        if (msgAttachment is CustomMsgAttachment && msgAttachment.data is StickerData) {
            val data = msgAttachment.data as StickerData
            // An empty stored URL falls back to the URL that StickerManager builds from catalog
            // and chartlet.
            val url = if (data.url.isNotEmpty()) data.url else StickerManager.getStickerUrl(data.catalog, data.chartlet)
            // Recorded so the asynchronous bitmap callback in bindNormalImage can tell whether
            // this view has since been bound to another message.
            mBoundUrl = url

            // Only an exact split into two pieces takes the video path, e.g. "a#!b" gives ["a",
            // "b"] and "b" is played; no marker, or more than one, falls through to the image
            // path.
            val ss: Array<String> = TextUtils.split(url, "#!")
            if (ss.size == 2) {
                visible(mGifContainer)
                visible(mVideoMsg)
                mVideoMsg.setOnLongClickListener {
                    toggleMsgMenu(it)
                    true
                }
                gone(mIvMsg)
                bindGif2Mp4(ss, context)
            } else {
                visible(mIvMsg)
                // Square side for the image view before any bitmap arrives: 96 times the screen
                // density, e.g. 288 pixels at density 3.
                val targetHeight = (96 * DisplayManager.density).toInt()
                val layoutParams = mIvMsg.layoutParams
                layoutParams.height = targetHeight
                layoutParams.width = layoutParams.height
                mIvMsg.layoutParams = layoutParams

                gone(mVideoMsg)
                gone(mGifContainer)

                // A ".gif" suffix is matched case-sensitively; any other URL is loaded as a still
                // bitmap.
                if (url.endsWith(".gif"))
                    bindGif(url)
                else
                    bindNormalImage(context, url, targetHeight)

                bindImageEvent(url)
            }
        }
    }

    /**
     * Video view, GIF container and image container are assigned in createView, so bindData must
     * not run before it.
     */
    lateinit var mVideoMsg: TextureVideoView
    lateinit var mGifContainer: FrameLayout
    lateinit var mImageViewContainer: RelativeLayout
    private fun bindGif2Mp4(splitStr: Array<String>, context: Context) {
        exception {
            // The second piece of the split URL, passed through getCompableUrl, is used for the
            // viewer, the tag and playback.
            val s = OssImp.getCompableUrl(splitStr[1])
            mVideoMsg.setOnClickListener {
                ImageWatcherActivity.start(it.context, arrayListOf(s), 0, false, false, false)
            }
            // The tag marks which URL this view currently shows; the listeners below act only
            // while the tag still matches their URL.
            mVideoMsg.tag = s//tag是为了防止加载多条重复的item，加载错乱
            mVideoMsg.layoutParams.width = DisplayManager.dp96
            mVideoMsg.layoutParams.height = DisplayManager.dp96
            // Assigning the same params object back makes the view request a new layout with the
            // changed size.
            mVideoMsg.layoutParams = mVideoMsg.layoutParams
            if (mVideoMsg.tag == s) {
                // Plays through the proxy URL that App.getProxy returns for the address rather
                // than the address itself.
                mVideoMsg.setVideoPath(App.getProxy(context).getProxyUrl(Uri.parse(s).toString()))
                mVideoMsg.setMediaPlayerCallback(object : TextureVideoView.MediaPlayerCallback {
                    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int) = true
                    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {}
                    // Each time the video reports its size, the two containers and the video view
                    // are all resized to it.
                    override fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {
                        resetWidthAndHeight(mGifContainer, width, height)
                        resetWidthAndHeight(mImageViewContainer, width, height)
                        resetWidthAndHeight(mVideoMsg, width, height)
                    }

                    override fun onCompletion(mp: MediaPlayer?) {}
                    override fun onPrepared(mp: MediaPlayer?) {}
                    // Returning true reports the error as handled.
                    override fun onError(mp: MediaPlayer?, what: Int, extra: Int) = true
                })
                mVideoMsg.start()
            }

            // A listener is added on every bind; older listeners stay attached but stop acting
            // once the tag has changed to another URL.
            mVideoMsg.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View?) {
                    exception {
                        if (mVideoMsg.tag == s) {
                            mVideoMsg.resume()
                            App.cacheResumeTextureVideoView.add(mVideoMsg)
                        }
                    }
                }

                override fun onViewDetachedFromWindow(v: View?) {
                    exception {
                        if (mVideoMsg.tag == s) {
                            mVideoMsg.pause()
                            App.cachePauseTextureVideoView.add(mVideoMsg)
                        }
                    }
                }
            })//从窗口移除时暂停，重新附加时恢复播放
        }

    }

    private lateinit var mIvMsg: GifImageView
    /**
     * URL of the message last bound to this view; null until the first sticker bind.
     */
    private var mBoundUrl: String? = null
    private fun bindImageEvent(url: String) {
        mIvMsg.setOnClickListener {
            ImageWatcherActivity.start(it.context, arrayListOf(OssImp.getCompableUrl(url)), 0, false, false, false)
        }
        mIvMsg.setOnLongClickListener {
            toggleMsgMenu(it)
            true
        }
    }

    private fun bindNormalImage(context: Context, url: String, targetHeight: Int) {
        // Clears any tag left on the image view from an earlier bind.
        mIvMsg.tag = null
        Glide.with(context)
                .load(OssImp.getCompableUrl(url))
                .asBitmap()
                .override(targetHeight, targetHeight)
                .placeholder(R.drawable.telradex_replace)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        // Drops bitmaps that arrive after the view was rebound to a different URL,
                        // so a recycled row never shows another message's image.
                        if (resource != null && mBoundUrl == url) {
                            mIvMsg.setImageBitmap(resource)
                            var targetWidth = resource.width
                            var targetHeight = resource.height
                            // Caps the longer side at 500 and keeps the ratio: 1000x600 becomes
                            // 500x300, 400x800 becomes 250x500, and a square 600x600 takes the
                            // else branch and becomes 500x500; images under 500 on both sides keep
                            // their own size.
                            if (resource.width >= 500 || resource.height >= 500) {
                                if (resource.width > resource.height) {
                                    targetWidth = 500
                                    targetHeight = resource.height * targetWidth / resource.width
                                } else {
                                    targetHeight = 500
                                    targetWidth = resource.width * targetHeight / resource.height
                                }
                            }
                            mIvMsg.layoutParams.width = targetWidth
                            mIvMsg.layoutParams.height = targetHeight
                            mIvMsg.layoutParams = mIvMsg.layoutParams

                            // The container is given the same size as the image so the bubble fits
                            // the scaled bitmap.
                            mImageViewContainer.layoutParams.width = targetWidth
                            mImageViewContainer.layoutParams.height = targetHeight
                            mImageViewContainer.layoutParams = mImageViewContainer.layoutParams
                        }
                    }
                })
    }

    private fun bindGif(url: String) = exception {
        // Replaces the image view's params with new RelativeLayout params sized dp96, discarding
        // the size set in bindData, and sizes the container to match.
        mIvMsg.layoutParams = RelativeLayout.LayoutParams(DisplayManager.dp96, DisplayManager.dp96)
        mImageViewContainer.layoutParams.width = DisplayManager.dp96
        mImageViewContainer.layoutParams.height = DisplayManager.dp96
        mImageViewContainer.layoutParams = mImageViewContainer.layoutParams

        displayGif(mIvMsg, OssImp.getCompableUrl(url), 1f, false)
    }
}
