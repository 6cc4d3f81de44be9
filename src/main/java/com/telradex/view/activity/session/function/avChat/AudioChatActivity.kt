/*
 * Runs a one-to-one audio call screen. It reads the chat id and target uid from the intent and
 * asks for the microphone permission. Whatever the answer, it registers for call-state and hang-up
 * events, accepts the call, starts the timer and loads the other user's avatar and name. Network
 * quality reports drive a warning label. A remote hang-up or a confirmed back press ends the call,
 * posts a tip message with the call length and finishes; onDestroy unregisters the observers and
 * shuts the media down.
 */
package com.telradex.view.activity.session.function.avChat

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.convertUser
import com.telradex.extension.dp2px
import com.telradex.extension.getChronometerSeconds
import com.telradex.extension.isNetworkAvailable
import com.telradex.extension.timeFormat
import com.telradex.module.imp.LogImp
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.widget.circleView.CircleImageView
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.avchat.AVChatCallback
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.AVChatStateObserver
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import kotlinx.android.synthetic.main.activity_audio_chat.*

class AudioChatActivity : BaseActivity(), AVChatStateObserver {
    // Stays -1 when the intent carries no chatId, and is then passed unchanged to both accept2 and
    // hangUp2.
    private var mChatId = -1L
    private var mTargetUid = ""
    // Keeps the last verdict on the target's network, so reports about other users leave the
    // remote warning as it was.
    private var mIsTargetNetworkTerrible = false


    companion object {
        /**
         * The extra keys written here must match the ones parseIntent reads back.
         */
        fun start(ctx: Context, chatId: Long, targetId: String) {
            Intent(ctx, AudioChatActivity::class.java).apply {
                putExtra("chatId", chatId)
                putExtra("targetId", targetId)
                ctx.startActivity(this)
            }
        }
    }

    // If reading the extras throws, the screen closes at once; a missing chatId does not throw and
    // just leaves the default.
    override fun parseIntent() {
        try {
            mChatId = intent.getLongExtra("chatId", -1L)
            mTargetUid = intent.getStringExtra("targetId")
        } catch (e: Exception) {
            finish()
        }
    }

    // Of the state callbacks, only onNetworkQuality does any work; the rest are empty or return
    // false.
    override fun onAVRecordingCompletion(account: String?, filePath: String?) {

    }

    override fun onAudioDeviceChanged(device: Int) {

    }

    override fun onAudioFrameFilter(frame: AVChatAudioFrame?): Boolean {
        return false
    }

    override fun onAudioMixingEvent(event: Int) {

    }

    override fun onAudioRecordingCompletion(filePath: String?) {

    }

    override fun onCallEstablished() {

    }

    override fun onConnectionTypeChanged(netType: Int) {

    }

    override fun onDeviceEvent(code: Int, desc: String?) {

    }

    override fun onDisconnectServer() {

    }

    override fun onFirstVideoFrameAvailable(account: String?) {

    }

    override fun onFirstVideoFrameRendered(user: String?) {

    }

    override fun onJoinedChannel(code: Int, audioFile: String?, videoFile: String?, elapsed: Int) {

    }

    override fun onLeaveChannel() {

    }

    override fun onLiveEvent(event: Int) {

    }

    override fun onLowStorageSpaceWarning(availableSize: Long) {

    }

    // The local check wins: with no usable network, the local warning is shown and the report is
    // not used at all.
    override fun onNetworkQuality(user: String?, quality: Int, stats: AVChatNetworkStats?) {
        if (!isNetworkAvailable(this)) {
            mTvNetworkQuality.text = "您的网络信号较差..."
            return
        }

        if (user == mTargetUid) {
            // Only a quality of exactly 3 from the target sets the flag; any other value from the
            // target clears it. For example, target reports 3 then 2 give warning shown, then
            // cleared.
            mIsTargetNetworkTerrible = quality == 3
        }

        mTvNetworkQuality.text = if (mIsTargetNetworkTerrible) "对方网络信号较差..." else ""
    }

    override fun onProtocolIncompatible(status: Int) {

    }

    override fun onReportSpeaker(speakers: Map<String, Int>?, mixedEnergy: Int) {

    }

    override fun onSessionStats(sessionStats: AVChatSessionStats?) {

    }

    override fun onStateChange(state: State) {

    }

    override fun onTakeSnapshotResult(account: String?, success: Boolean, file: String?) {

    }

    override fun onUserJoined(account: String?) {

    }

    override fun onUserLeave(account: String?, event: Int) {

    }

    override fun onVideoFpsReported(account: String?, fps: Int) {

    }

    override fun onVideoFrameFilter(frame: AVChatVideoFrame?, maybeDualInput: Boolean): Boolean {
        return false
    }

    override fun onVideoFrameResolutionChanged(user: String?, width: Int, height: Int, rotate: Int) {

    }

    private lateinit var mToolbar: CommonToolbar
    private lateinit var mCollapseHelper: AVChatCollapseWindowHelper
    // Ignores the event's contents, so any hang-up notification ends the call from this side too;
    // it is registered in performInitializerData and removed in onDestroy.
    private val mObserverHangUp = object : Observer<AVChatCommonEvent> {
        override fun onEvent(event: AVChatCommonEvent?) {
            performHangUp()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun initViews() {
        // The back icon goes through onBackPressed, so leaving always asks for confirmation first.
        mToolbar = CommonToolbar.Builder(this)
                .addLeftIcon(1, R.drawable.ic_back_white, 15, 15, View.OnClickListener {
                    onBackPressed()
                })
                .setBackgroundColor(Color.parseColor("#FF2B2D35"))
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColorRes(R.color.white)
                .apply()

        mIvHangUp.setOnClickListener { onBackPressed() }
        mIvShowCollapse.setOnClickListener { showCollapseChat() }
        // Checked means muted. The button starts unmuted, and each click flips the state and
        // passes the new value to muteLocalAudio.
        mBtnMuteAudio.apply {
            isChecked = false
            AVChatManager.getInstance().muteLocalAudio(this.isChecked)
            setOnClickListener {
                isChecked = !isChecked
                if (isChecked) {
                    AVChatManager.getInstance().muteLocalAudio(isChecked)
                } else {
                    AVChatManager.getInstance().muteLocalAudio(isChecked)
                }
            }
        }



        // Tapping the collapsed view brings this task back to the front, with the home screen
        // behind it.
        mCollapseHelper = AVChatCollapseWindowHelper(this)
                .setCollapseView(R.drawable.av_caht_collapse_video) {
                    (getSystemService("activity") as ActivityManager?)
                            ?.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
                }
    }

    override fun initData() {
        // the chat is set up whether or not the permission is granted
        requestRuntimePermissions(arrayOf(Manifest.permission.RECORD_AUDIO), object : GrantedResult() {
            override fun onGranted(context: Context) {
                performInitializerData()
            }

            override fun onDenied(context: Context) {
                performInitializerData()
            }
        })
    }

    // The observers are registered before accept2, so state and hang-up events from the accepted
    // call reach this activity. The accept result is ignored, and the timer starts without waiting
    // for it.
    private fun performInitializerData() {
        AVChatManager.getInstance().observeAVChatState(this, true)
        AVChatManager.getInstance().observeHangUpNotification(mObserverHangUp, true)
        AVChatManager.getInstance().accept2(mChatId, object : AVChatCallback<Void> {
            override fun onSuccess(t: Void?) {

            }

            override fun onFailed(code: Int) {

            }

            override fun onException(exception: Throwable?) {

            }

        })

        // Sets the base to the current time, so the chronometer counts from here; performHangUp
        // reads it to get the call length.
        chronometer.base = SystemClock.elapsedRealtime()
        chronometer.start()

        renderUserInfo(mTargetUid)
    }

    private fun renderUserInfo(mTargetUid: String) {
        // The result is used only when its uid matches the requested one, and the views are
        // updated through runOnUiThread, since the fetch callback is not assumed to be on the main
        // thread.
        IMUserImp.fetchUserInformation(mTargetUid) { imUser ->
            if (imUser != null) {
                imUser.convertUser()?.also { user ->
                    if (user.uid.toString() == mTargetUid) {
                        this@AudioChatActivity.runOnUiThread {
                            Glide.with(this)
                                    .load(user.avatar)
                                    .asBitmap()
                                    .override(dp2px(this, 100), dp2px(this, 100))
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .centerCrop()
                                    .into(findViewById<CircleImageView>(R.id.iv_audio_chat_header))

                            mToolbar.setTitle(user.name)
                        }
                    }
                }
            }
        }
    }

    // Doesn't wait for hangUp2's result. It stops the timer, clears the chatting flag, sends the
    // call-length tip to the target's P2P session and closes the screen.
    private fun performHangUp() {
        AVChatManager.getInstance().hangUp2(mChatId, object : AVChatCallback<Void> {
            override fun onFailed(code: Int) {

            }

            override fun onSuccess(aVoid: Void?) {

            }

            override fun onException(exception: Throwable) {
            }
        })
        chronometer.stop()
        AVChatProfile.getInstance().isAVChatting = false
        MessageSend.sendTipsMessage(this.mTargetUid, SessionTypeEnum.P2P, "音频通话已结束, 通话时间 ${timeFormat(Integer.parseInt(chronometer.getChronometerSeconds()))}")
        finish()
    }

    // Never calls super, so back only leaves through the dialog's exit button, which hangs up
    // first. If the dialog fails, the error is logged and the screen finishes without calling
    // hangUp2.
    override fun onBackPressed() {
        try {
            TelradexTextDialog.init(this)
                    .setDialogCenterText("是否退出音频聊天?")
                    .setRightButton("退出") { _, dialog ->
                        dialog.dismiss()
                        performHangUp()
                    }
                    .show()
        } catch (e: Exception) {
            LogImp.logException(e)
            finish()
        }
    }

    // Sends the task to the background only when the helper reports that the collapsed view was
    // shown, so the call is never hidden without a way back.
    private fun showCollapseChat() {
        if (mCollapseHelper.show()) {
            moveTaskToBack(true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_audio_chat
    }

    // One failing teardown call skips the ones after it inside the try. The finally block still
    // dismisses the collapse helper and unregisters its broadcast, before super.onDestroy runs.
    override fun onDestroy() {
        try {
            AVChatManager.getInstance().observeAVChatState(this, false)
            AVChatManager.getInstance().observeHangUpNotification(mObserverHangUp, false)
            AVChatManager.getInstance().stopVideoPreview()
            AVChatManager.getInstance().disableVideo()
            AVChatManager.getInstance().disableRtc()
        } catch (e: Exception) {
            LogImp.logException(e)
        } finally {
            mCollapseHelper.dismiss().unregisterBroadcast()
        }

        super.onDestroy()
    }

}
