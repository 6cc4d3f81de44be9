/*
 * Plays one video whose address arrives as an intent extra, either a remote URL routed through the
 * app proxy or a local file, with a custom progress bar, a play/pause toggle and optional collect,
 * download and share buttons. parseIntent must fill url and the button flags before initViews
 * runs, since setupUrl dereferences url with !!. initViews starts playback and a background
 * thread; that thread and the handler share flag, controlFlag, maxValue and curValue to drive the
 * progress bar. Collect and download results come back through onStateChange as toasts, and share
 * targets come back through onActivityResult as forwarded messages.
 */
package com.telradex.view.activity.general.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.View

import com.telradex.R
import com.telradex.base.android.App
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.exception
import com.telradex.extension.getVideoExtensionName
import com.telradex.extension.md5
import com.telradex.extension.timeFormat
import com.telradex.extension.toast
import com.telradex.library.telradexShareMenuView.TelradexShareMenuView
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.GeneralImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.YunFileActionCreator
import com.telradex.redux.reduce.YunFileReduce
import com.telradex.redux.state.FileDownloadState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.contacts.query.ContactsQueryActivity
import com.telradex.view.activity.contacts.query.TeamQueryActivity
import com.telradex.view.activity.home.PublishActivity
import com.telradex.view.activity.session.customMsgAttachment.data.UrlForwardData
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.service.DownloadManager
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.toolbar.AppBarHelper
import com.telradex.view.widget.toolbar.Style
import com.telradex.view.widget.videomanager.GSYVideoManager2
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

import kotlinx.android.synthetic.main.activity_video.*

class VideoPlayerActivity : BaseActivity() {
    // flag pauses the polling loop's work, controlFlag ends the loop for good, and lastPosition
    // being non-zero makes onResume restart playback.
    var isPlaying = false
    var flag = true
    var controlFlag = true
    var url: String? = null
    var showCollection = false
    var showDownload = true
    var showShare = true

    var lastPosition = 0
    // Player duration and position, in the units the player reports; the duration label divides by
    // 1000 to show seconds.
    var maxValue = 0f
    var curValue = 0f
    private lateinit var loadingDialog: TelradexLoadingDialog

    //更新进度条
    internal var handler: Handler = object : Handler() {
        // Runs on the thread that built the handler. A position of 0 means nothing has played yet,
        // so the loading dialog stays up until the first real position arrives.
        override fun handleMessage(msg: Message) {
            val progress: Float = (GSYVideoManager2.instance().mediaPlayer?.currentPosition?.toFloat() ?: 0f)
            if (progress > 0) {
                loadingDialog.dismiss()
                curValue = progress
                hpb_video.refreshValue(curValue)
            }
        }
    }
    // Polls the player and posts progress updates while playback is active
    var thread: Thread = Thread(Runnable {
        while (controlFlag) {
            if (flag) {
                // Duration is read again on each pass until it is non-zero, so a player that is
                // still preparing and reports 0 gets picked up later; for example 60000 gives a
                // 60-second label.
                if (maxValue == 0f) {
                    maxValue = GSYVideoManager2.instance().mediaPlayer?.duration?.toFloat() ?: 0f
                    runOnUiThread {
                        hpb_video.maxValue = maxValue
                        tv_video_duration.text = timeFormat((maxValue / 1000).toInt())
                    }
                }
                // The bar view is only touched on the handler's thread; this thread only posts an
                // empty message about every 5 ms.
                handler.sendMessage(handler.obtainMessage())
                Thread.sleep(5)
            }
        }
    })

    override fun onStateChange(state: State) {
        if (state is StringState) {
            renderStringState(state)
        } else if (state is FileDownloadState) {
            renderFileDownload(state)
        }
    }

    private fun renderFileDownload(state: FileDownloadState) {
        // onStateChange may be called off the main thread, so toasts are posted to the UI thread.
        runOnUiThread {
            toast(this, if(state.result == State.RESULT_SUCCESS) "下载成功" else "下载失败")
        }
    }

    private fun renderStringState(state: StringState) {
        // Only upload results are shown; a success, an already-existing file and any other result
        // each get their own toast.
        if (state.type == YunFileReduce.ACTION_UPLOAD_YUN_FILE) {
            runOnUiThread {
                toast(this, if (state.result == State.RESULT_SUCCESS) "收藏到云文件成功"
                else if (state.result == State.RESULT_EXIST) "云文件已存在"
                else "收藏失败")
            }
        }
    }

    override fun initVariables() {
        parseIntent()
    }

    override fun initViews() {
        AppBarHelper.with(this).setStatusBarStyle(Style.TRANSLUCENCE).apply()
        hiddenView()
        // Other playing videos are stopped and sound is enabled again, since onPause may have left
        // the shared manager muted.
        GSYVideoManager2.releaseAllVideos()
        GSYVideoManager2.instance().isNeedMute = false

        loadingDialog = TelradexLoadingDialog(this).setLoadingText("正在加载视频中, 请稍后...")
        loadingDialog.show()

        setupUrl()
        mvp.startPlayLogic()
        iv_video_play.setBackgroundResource(R.drawable.video_playing)

        // A Thread can only be started once, so the isAlive check keeps a second call from
        // starting it again while it runs.
        if (!thread.isAlive) {
            thread.start()
        }


    }

    private fun setupUrl() {
        url = url!!
        if (url!!.toLowerCase().startsWith("http")) {
            url = Uri.parse(url).toString()
            mvp.setUp(App.getProxy(this).getProxyUrl(url), true, "")
        }
        else {
            if(!url!!.startsWith("file://")) {
                url = "file://" + url!!
            }
            mvp.setUp(url, false, "")
        }
    }

    override fun onPause() {
        super.onPause()
        // 静音
        GSYVideoManager2.instance().isNeedMute = true
    }

    private fun hiddenView() {
        iv_video_collect.visibility = if(showCollection) View.VISIBLE else View.GONE
        iv_video_download.visibility = if(showDownload) View.VISIBLE else View.GONE
        iv_video_share.visibility = if(showShare) View.VISIBLE else View.GONE
    }

    override fun getLayoutId() = R.layout.activity_video

    override fun onDestroy() {
        super.onDestroy()
        // Clearing controlFlag ends the polling loop; the player is released after that.
        controlFlag = false
        flag = false
        lastPosition = 0
        GSYVideoManager2.instance().releaseMediaPlayer()
    }

    private fun isTimeToEnd(): Boolean {
        // True when fewer than 100 units remain before the end; both player reads use !!, so the
        // player must exist.
        return (GSYVideoManager2.instance().mediaPlayer!!.duration - GSYVideoManager2.instance().mediaPlayer!!.currentPosition) < 100
    }

    fun onVideoPlay(view: View) {
        // A stopped player near the end is treated as finished and set up again from the URL.
        // Otherwise the icon, the player state and the polling flag switch between pause and play
        // together.
        isPlaying = if (!GSYVideoManager2.instance().mediaPlayer!!.isPlaying && isTimeToEnd()) {
            restartPlay()
            flag = true
            true
        } else {
            if (GSYVideoManager2.instance().mediaPlayer?.isPlaying == true) {
                iv_video_play.setBackgroundResource(R.drawable.profile_file_videoplay)
                GSYVideoManager2.instance().mediaPlayer?.pause()
                flag = false
            } else {
                iv_video_play.setBackgroundResource(R.drawable.video_playing)
                flag = true
                GSYVideoManager2.instance().mediaPlayer?.start()
            }
            !isPlaying
        }

    }

    fun onSaveToYunFile(view: View) {
        // Members at level "0" are refused before any request goes out; the result comes back
        // later as a StringState.
        if (Preferences.userLv == "0" ) {
            toast(this, "非会员无法收藏文件")
            return
        }
        // The file name is the md5 of the URL plus ".mp4", and the duration is the maxValue the
        // polling thread read.
        YunFileActionCreator.upload(mapOf(
                "fid" to Preferences.userAccount.toString(),
                "file_name" to "${url!!.md5()}.mp4",
                "size" to 1,
                "duration" to maxValue.toLong(),
                "url" to GeneralImp.prepareUrlForCollection(url!!),
                "type" to 2)
        )
    }

    fun onRestart(view: View) {
        restartPlay()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager2.instance().isNeedMute = false
        // A zero lastPosition skips the restart, so the first resume after initViews does not set
        // up playback a second time.
        if(lastPosition != 0) {
            restartPlay()
        }
    }

    private fun restartPlay() {
        // The whole restart runs inside the exception extension, including a start call on the
        // polling thread.
        exception {
            setupUrl()
            mvp.startPlayLogic()
            iv_video_play.setBackgroundResource(R.drawable.video_playing)
            if (!thread.isAlive) {
                thread.start()
            }
        }
    }

    fun onDownload(view: View) {
        // Only http(s) URLs without a cached copy, named md5 plus extension in the user cache
        // folder, are downloaded; local files and cached ones both get the already-local toast.
        if(url!!.startsWith("http") && !FileImp.isExistedInLocal(FileImp.getUserCacheFolder(), "${url!!.md5()}.${url!!.getVideoExtensionName()}")) {
            toast(this, "文件正在下载,可在通知栏查看详情")
            DownloadManager.downloadNotify(url!!, url!!.getVideoExtensionName())
        }
        else {
            toast(this, "文件已存在本地")
        }
    }

    fun onShare(view: View) {
        // Menu items are matched by their label text; any other label does nothing.
        TelradexShareMenuView.attach(view, 0.8f, true, object : TelradexShareMenuView.OnItemClickListener {
            override fun onItemClick(view: View, text: String?) {
                when (text) {
                    "好友" -> {
                        // Request codes 1 and 17 sent here are the ones onActivityResult handles.
                        ContactsQueryActivity.start(this@VideoPlayerActivity, 1)
                    }
                    "群组" -> {
                        TeamQueryActivity.start(this@VideoPlayerActivity, 17)
                    }
                    "秘圈" -> {
                        PublishActivity.start(this@VideoPlayerActivity, PublishActivity.TYPE_VIDEO_PHOTO, arrayListOf(url!!))
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                // Each selected contact ID gets its own P2P message carrying the video URL as both
                // link and avatar.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.getStringArrayListExtra("EXTRA_CONTACTS_IDS")?.run {
                        forEach {
                            MessageSend.sendUrlForwardMessage(it, SessionTypeEnum.P2P, UrlForwardData(
                                    url = url!!,
                                    title = "秘图",
                                    type = 2,
                                    avatar = url!!
                            ))
                        }
                    }
                }
            }
            17 -> {
                // The team branch checks for a result code of 17 instead of RESULT_OK before
                // reading EXTRA_RESULT_IDS.
                if (resultCode == 17 && data != null) {
                    data.getStringArrayListExtra("EXTRA_RESULT_IDS")?.run {
                        forEach {
                            MessageSend.sendUrlForwardMessage(it, SessionTypeEnum.Team, UrlForwardData(
                                    url = url!!,
                                    title = "秘图",
                                    type = 2,
                                    avatar = url!!
                            ))
                        }
                    }
                }
            }
        }
    }

    override fun parseIntent() {
        intent.run {
            url = getStringExtra("video_url")
            // Each button is shown unless the caller passes false; the extra names must match the
            // ones start writes.
            showCollection = getBooleanExtra("collect", true)
            showDownload = getBooleanExtra("download", true)
            showShare = getBooleanExtra("share", true)
        }
    }

    companion object {
        /**
         * Builds the intent with the same extra names parseIntent reads; only url is required.
         */
        fun start(context: Context, url: String, collect: Boolean = true, download: Boolean = true, share: Boolean = true) {
            Intent(context, VideoPlayerActivity::class.java).apply {
                putExtra("video_url", url)
                putExtra("collect", collect)
                putExtra("download", download)
                putExtra("share", share)
                context.startActivity(this)
            }
        }
    }
}
