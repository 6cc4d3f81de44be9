/*
 * Shows a chat message that carries a video attachment as a rounded, center-cropped thumbnail with
 * a play icon, and opens a player when tapped. createView stacks a 100dp loading view under a
 * MsgVideoView in a FrameLayout, and bindData and onMsgStatusChanged both route to
 * rebindVideoMessage. While the attachment has no url the loader spins and the thumbnail stays
 * hidden. Once a url exists, display loads the thumbnail through Glide, and its callback stops the
 * loader, which then reveals the thumbnail. The url that display stores is the one a click passes
 * to VideoPlayerActivity.
 */
package com.telradex.view.activity.session.messageView

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.telradex.R
import com.telradex.view.activity.general.media.VideoPlayerActivity
import com.telradex.view.activity.session.messageView.support.MessageView
import com.telradex.view.widget.ImageLoadView
import com.telradex.view.widget.glide.GlideRoundTransform
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

class VideoMessageView(context: Context) : MessageView(context) {

    private lateinit var mLoadView: ImageLoadView
    private lateinit var mIvVideoMsg: MsgVideoView

    override fun createView(context: Context, parent: ViewGroup): View {
        val frameLayout = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // Added first, so the loader sits beneath the thumbnail in the FrameLayout's drawing
            // order.
            mLoadView = ImageLoadView(context).apply {
                layoutParams = ViewGroup.LayoutParams(dp2px(100), dp2px(100))
            }.also { addView(it) }

            mIvVideoMsg = MsgVideoView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Returning true consumes the long press, so releasing it does not also fire the
                // click that starts playback.
                setOnLongClickListener {
                    toggleMsgMenu(it)
                    true
                }
            }.also { addView(it) }
        }

        return frameLayout
    }

    override fun bindData(context: Context, view: View, message: IMMessage) {
        rebindVideoMessage(message)
    }

    /**
     * Status changes re-run the same binding, which is how the view moves from the loading state
     * to the thumbnail once a url appears.
     */
    override fun onMsgStatusChanged(context: Context, view: View, message: IMMessage) {
        rebindVideoMessage(message)
    }

    private fun rebindVideoMessage(message: IMMessage){
            // Messages whose attachment is not a VideoAttachment leave the views as they were.
            var video = message.attachment as? VideoAttachment ?: return

            // No url yet: the video is still uploading, so show the loading view instead
            if (video.url.isNullOrEmpty()){
                mLoadView.startLoading()
                mIvVideoMsg.visibility = View.INVISIBLE
                return
            }
            // The thumbnail becomes visible only inside the stop listener, so it appears after the
            // loader has stopped rather than at the moment the bitmap arrives.
            mIvVideoMsg.display(video){
                mLoadView.stopLoading(object : ImageLoadView.OnStopListener {
                    override fun onStop() {
                        mIvVideoMsg.visibility = View.VISIBLE
                    }
                })
            }
    }

    class MsgVideoView : AppCompatImageView, View.OnClickListener {

        private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        private lateinit var mVideoUri: String
        private val mPlayBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.home_icon_play)

        private val mVideoWidth : Int
        private val mVideoHeight : Int
        private var mThumbTarget: SimpleTarget<Bitmap>? = null

        constructor(context: Context) : this(context, null)

        constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

            // The size is derived from screen width: on a 1080px-wide screen, 1080 / 1.8 = 600
            // wide and 600 / 1.5 = 400 high.
            mVideoWidth = (context.resources.displayMetrics.widthPixels/1.8).toInt()
            mVideoHeight = (mVideoWidth/1.5).toInt()
            
            setOnClickListener(this)
        }

        fun setVideoUri(videoUri: String) {
            this.mVideoUri = videoUri
        }

        override fun onClick(view: View) {
            VideoPlayerActivity.start(view.context, mVideoUri)
        }

        /**
         * block runs only when Glide delivers a bitmap, and it defaults to doing nothing.
         */
        fun display(attachment: VideoAttachment, block : ()-> Unit = {}){
            mVideoUri = attachment.url
            var thumbPath = attachment.thumbPath
            // Falls back to the local file path; if both paths are null, an empty string is handed
            // to Glide.
            if (thumbPath == null) thumbPath = attachment.path
            thumbPath = thumbPath ?: ""

            // Clearing the previous target cancels its pending load, so a reused view does not
            // receive an older message's thumbnail after a newer one.
            mThumbTarget?.let { Glide.clear(it) }
            mThumbTarget = Glide.with(context)
                    .load(thumbPath)
                    .asBitmap()
                    .placeholder(R.color.black)
                    .override(mVideoWidth,mVideoHeight)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(CenterCrop(context), GlideRoundTransform(context))
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            this@MsgVideoView.setImageBitmap(resource)
                            block()
                        }
                    })
        }

        // Draws the play icon centered over the thumbnail
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // The icon's side is half the shorter dimension; in a 600×400 view it is 200×200,
            // drawn at (200, 100).
            val resizeBitmap = Bitmap.createScaledBitmap(mPlayBitmap, Math.min(width, height) / 2, Math.min(width, height) / 2, true)
            canvas.drawBitmap(resizeBitmap, ((width / 2) - (resizeBitmap.width / 2)).toFloat(), ((height / 2) - (resizeBitmap.height / 2)).toFloat(), mPaint)
        }
    }
}
