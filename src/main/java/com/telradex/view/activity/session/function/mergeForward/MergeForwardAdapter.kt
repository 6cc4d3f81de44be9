/*
 * Renders each message of a merge-forward bundle as one row of a recycler list. convert fills the
 * shared row layout with avatar, name and formatted time, then adds a view built for the message
 * type to the row's container. Images are sized by adjustImageSize. Audio and files are looked up
 * in the user cache folder under the md5 of their URL, and FileImp downloads them when they are
 * absent. A button's click listener is set from the cache state at bind time and replaced when the
 * download callback fires; audio playback runs through MediaPlayManager, and toggleAudioPlay keeps
 * the button and the wave view in step.
 */
package com.telradex.view.activity.session.function.mergeForward

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.support.design.widget.CheckableImageButton
import android.support.v7.widget.CardView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.extension.dp2px
import com.telradex.extension.getRecentContactFormat
import com.telradex.extension.md5
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.library.WaveWrapView
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.FileImp
import com.telradex.module.tools.MediaPlayManager
import com.telradex.view.activity.general.media.ImageWatcherActivity
import com.telradex.view.activity.session.customMsgAttachment.data.MergeForwardData
import com.telradex.view.activity.session.main.support.TextFormatHelper
import com.telradex.view.activity.session.messageView.VideoMessageView
import com.telradex.view.widget.glide.GlideRoundTransform

import java.io.File

/**
 * Binds MergeForwardData.ForwardMessage items to rows, using the inherited inflater and recycler
 * view to build the per-type views.
 */
class MergeForwardAdapter(val context: Context, data: List<MergeForwardData.ForwardMessage>?) :
        CommonRecyclerAdapter<MergeForwardData.ForwardMessage>(context, data) {

    /**
     * Runs on every bind, so each type-specific view is built again from scratch for the row being
     * shown.
     */
    override fun convert(holder: CommonViewHolder, data: MergeForwardData.ForwardMessage, position: Int) {
        holder.setImageUri(R.id.avatar, object : CommonViewHolder.HolderImageLoader {
            override fun displayImage(context: Context, view: ImageView) {
                Glide.with(context).load(data.avatarUrl).into(view)
            }
        }).apply {
            holder.setText(R.id.name, data.name)
            // 13 digits are milliseconds, otherwise seconds
            holder.setText(R.id.timestamp, getRecentContactFormat(
                    (data.timestamp ?: "0").ifEmpty { "0" }.let {
                        // A null or empty timestamp becomes 0. A 10-digit value such as 1600000000
                        // is multiplied to 1600000000000 ms, while a 13-digit value is used
                        // unchanged. Any other length is treated as seconds, and a non-numeric
                        // string makes toLong throw.
                        if (it.length == 13) {
                            it.toLong()
                        } else {
                            it.toLong() * 1000
                        }
                    }
                    , isJustTime = false))
            val messageContainer = holder.getView(R.id.merge_forward_item_container) as FrameLayout
            // Rows are recycled, so the previous message view must be removed first; otherwise
            // views from earlier binds would pile up in the container.
            messageContainer.removeAllViews()
            messageContainer.addView(inflaterMsgContainer(data))
        }
    }

    /**
     * Dispatches on the type string; any unknown type falls back to the text view, so every branch
     * returns a view.
     */
    private fun inflaterMsgContainer(data: MergeForwardData.ForwardMessage): View? {
        return when (data.type) {
            "0" -> getInflaterTextView(data)
            "1" -> getInflaterImageView(data)
            "2" -> getInflaterFileView(data)
            "3" -> getInflaterAudioView(data)
            "4" -> getInflaterVideoView(data)
            else -> getInflaterTextView(data)
        }
    }

    /**
     * Built in code with a 15sp size; when the text is null the view stays empty.
     */
    private fun getInflaterTextView(data: MergeForwardData.ForwardMessage): TextView {
        return TextView(context).apply {
            this.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
            val text = data.text
            if (text != null)
                TextFormatHelper.formatEmojiText(this, text)
        }
    }

    /**
     * 图片信息
     */
    private fun getInflaterImageView(data: MergeForwardData.ForwardMessage): ImageView {
        val imageView = ImageView(context)
        val outDimension = intArrayOf(0, 0)
        // Width and height must both be present, because a null value throws here. The computed
        // size becomes the view's fixed layout size.
        adjustImageSize(context, data.width!!.toInt(), data.height!!.toInt(), outDimension)
        imageView.layoutParams = ViewGroup.LayoutParams(outDimension[0], outDimension[1])
        // The result is loaded as a bitmap, center-cropped and then rounded, and the transformed
        // result is cached on disk.
        Glide.with(context)
                .load(data.url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(
                        CenterCrop(context),
                        GlideRoundTransform(context))
                .into(imageView)
        // Tapping opens the image watcher with this single URL at index 0; nothing happens when
        // the URL is null.
        imageView.setOnClickListener {
            data.url?.let {
                ImageWatcherActivity.start(
                        context,
                        arrayListOf(it),
                        0)
            }
        }
        return imageView
    }

    /**
     * Clamps the longer side between a fifth and a half of the screen width and scales the other
     * side to keep the ratio. On a 1080px screen the range is 216 to 540: a 2000x1000 image
     * becomes 540x270, and a 100x300 image stays 100x300. Square images take the portrait branch.
     */
    private fun adjustImageSize(context: Context, originWidth: Int, originHeight: Int, outDimension: IntArray) {
        val maxWidth = (context.resources.displayMetrics.widthPixels / 2)
        val minWidth = (context.resources.displayMetrics.widthPixels / 5)

        // Landscape images clamp the width and derive the height from it; portrait and square
        // images clamp the height directly.
        val height = if (originWidth > originHeight) {
            val w = when {
                originWidth > maxWidth -> maxWidth
                originWidth < minWidth -> minWidth
                else -> originWidth
            }
            (w.toFloat() / originWidth * originHeight).toInt()
        } else {
            when {
                originHeight > maxWidth -> maxWidth
                originHeight < minWidth -> minWidth
                else -> originHeight
            }
        }
        // Mirrors the height logic, so both sides come from the same clamped value.
        val width = when {
            originWidth > originHeight -> {
                when {
                    originWidth > maxWidth -> maxWidth
                    originWidth < minWidth -> minWidth
                    else -> originWidth
                }
            }
            else -> {
                val h = when {
                    originHeight > maxWidth -> maxWidth
                    originHeight < minWidth -> minWidth
                    else -> originHeight
                }
                (h.toFloat() / originHeight * originWidth).toInt()
            }
        }
        outDimension[0] = width
        outDimension[1] = height
    }

    /**
     * 视频
     */
    private fun getInflaterVideoView(data: MergeForwardData.ForwardMessage): CardView {
        val cardView = CardView(context).apply {
            // The card is screen width / 1.8 wide with a 3:2 ratio, for example 600x400 on a
            // 1080px screen, with 15dp corners.
            val maxWidth = (context.resources.displayMetrics.widthPixels / 1.8).toInt()
            this.layoutParams = ViewGroup.LayoutParams(maxWidth, (maxWidth / 1.5).toInt())
            this.radius = dp2px(context, 15).toFloat()
        }

        val videoView = VideoMessageView.MsgVideoView(context).apply {
            this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundResource(R.color.black)
        }

        cardView.addView(videoView)
        // A null URL leaves a black card with no video source.
        data.url?.let {
            videoView.setVideoUri(it)
        }
        return cardView
    }

    /**
     * 音频文件
     */
    @SuppressLint("RestrictedApi")
    private fun getInflaterAudioView(data: MergeForwardData.ForwardMessage): View {
        // Inflated with the recycler view as the parent only for layout params and not attached. A
        // null inflater throws because of !!.
        val view = this.mInflater?.inflate(R.layout.item_msg_view_audio, this.mRecyclerView as ViewGroup?, false)!!
        // Duration is in milliseconds and shown as whole seconds; for example, 65400 displays as
        // 65″ because the integer division truncates.
        view.findViewById<TextView>(R.id.tv_duration).text = "${data.duration!!.toLong().div(1000)}″"

        val btnPlay = view.findViewById<CheckableImageButton>(R.id.play_button)
        val waveWrapView = view.findViewById<WaveWrapView>(R.id.wave_warp_view).apply {
            stop()
            setWaveMaxHeightPercent(0.8F)
        }

        // Placeholder listener until the file is available: a tap only resets the button and shows
        // a downloading tip.
        btnPlay.setOnClickListener {
            btnPlay.isChecked = false
            (ActivityTaskStack.getTop() as Activity).tips(msg = "音频文件正在下载中")
        }

        // Makes sure the cache folder exists before any path under it is built or downloaded into.
        if (!File(FileImp.getUserCacheFolder()).exists()) {
            FileImp.initFolders()
        }

        // The file name is the md5 of the URL plus .amr, so every bind of the same URL finds the
        // same cached file and skips the download.
        val audioPath = "${FileImp.getUserCacheFolder()}/${data.url!!.md5()}.amr"
        val audioFile = File(audioPath)

        if (audioFile.exists()) {
            btnPlay.setOnClickListener {
                toggleAudioPlay(btnPlay, waveWrapView, audioFile.absolutePath)
            }
        } else {
            // Download starts as soon as the row is bound; the callback swaps in a listener that
            // plays from the returned path.
            FileImp.fileDownload(
                    fileUrl = data.url!!,
                    suffix = "amr",
                    cacheDir = FileImp.getUserCacheFolder(),
                    block = { path ->
                        btnPlay.setOnClickListener {
                            toggleAudioPlay(btnPlay, waveWrapView, path)
                        }
                    })
        }

        return view
    }

    /**
     * The button's checked state doubles as the "playing" flag: checked stops playback and the
     * wave view, unchecked starts them. The completion listener resets both when the sound ends on
     * its own.
     */
    @SuppressLint("RestrictedApi")
    private fun toggleAudioPlay(btnPlay: CheckableImageButton, waveWrapView: WaveWrapView, audioPath: String) {
        if (btnPlay.isChecked) {
            btnPlay.isChecked = false
            waveWrapView.stop()
            MediaPlayManager.stop()
        } else {
            btnPlay.isChecked = true
            waveWrapView.start()
            MediaPlayManager.playSound(audioPath, object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer?) {
                    waveWrapView.stop()
                    btnPlay.isChecked = false
                }
            })
        }
    }

    /**
     * 文件
     */
    private fun getInflaterFileView(data: MergeForwardData.ForwardMessage): View {
        // Shows the file name with the length field hidden; the download button reflects whether
        // the file is already cached.
        val binding = LayoutInflater.from(context)
                .inflate(R.layout.item_msg_view_file, mRecyclerView as ViewGroup?, false) as CardView
        val longTooltip = binding.findViewById<TextView>(R.id.tv_file_length).apply {
            visibility = View.GONE
        }

        val mTVFileName = binding.findViewById<TextView>(R.id.tv_file_name).apply {
            text = data.fileName
        }

        val mBtnDownload = binding.findViewById<CheckableImageButton>(R.id.btn_download).apply {
            // File name and URL are both required, because a null value throws here.
            setupButtonDownloadStatus(this, data.fileName!!, data.url!!)
        }
        return binding
    }

    @SuppressLint("RestrictedApi")
    private fun setupButtonDownloadStatus(btnChecked: CheckableImageButton?, fileName: String, url: String) {
        // Takes the text after the last dot. For example, "report.pdf" gives "pdf", while "README"
        // has no dot, so lastIndexOf returns -1 and the whole name is used.
        val fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1)
        // The cache path is md5(url).extension, matching the name under which the download stores
        // the file.
        val filePath = StringBuilder(FileImp.getUserCacheFolder()).apply {
            append("/")
            append(url.md5())
            append(".")
            append(fileExtension)
        }.toString()
        val file = File(filePath)
        // Checked means downloaded, so a tap opens the cached file.
        if (file.exists()) {
            // 文件已下载
            btnChecked!!.isChecked = true
            btnChecked.setOnClickListener {
                // 直接打开文件
                FileImp.openFileByPath(context, filePath)
            }
        } else {
            btnChecked!!.isChecked = false
            // Unlike audio, the download waits for a tap. Its callback marks the button checked,
            // toasts the saved path and replaces the listener so later taps open the file.
            btnChecked.setOnClickListener {
                (ActivityTaskStack.getTop() as Activity).tips(msg = "正在下载该文件")
                // 文件不存在，下载
                if (!File(FileImp.getUserCacheFolder()).exists()) {
                    FileImp.initFolders()
                }
                FileImp.fileDownload(fileUrl = url,
                        suffix = fileExtension,
                        cacheDir = FileImp.getUserCacheFolder()
                ) { path ->
                    btnChecked.isChecked = true
                    context.toast(path)
                    btnChecked.setOnClickListener {
                        FileImp.openFileByPath(context, path)
                    }
                }
            }
        }
    }

    /**
     * Every row uses the same layout whatever the message type; convert fills the type-specific
     * part into the container.
     */
    override fun getLayoutRes(data: MergeForwardData.ForwardMessage?, position: Int): Int {
        return R.layout.item_activity_merge_forward_details
    }
}
