/*
 * Runs one side of a peer-to-peer video call with the NetEase AVChat SDK, using the chat id and
 * target account passed in by start(). Once audio and camera permission are granted, it registers
 * itself as the call-state observer and adds a hang-up observer. It then turns on RTC and video,
 * starts the local camera preview, accepts the call and attaches the remote renderer. Two
 * containers hold the local and remote renderers; the small one can be dragged, and tapping it
 * swaps the two. Every ending path (back-button confirmation, denied permission, or the remote
 * hang-up notification) goes through completeHangUp, which records the duration and finishes.
 * onDestroy undoes the SDK setup.
 */
package com.telradex.view.activity.session.function.avChat

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.getChronometerSeconds
import com.telradex.extension.isNetworkAvailable
import com.telradex.extension.timeFormat
import com.telradex.module.imp.LogImp
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.toolbar.AppBarHelper
import com.telradex.view.widget.toolbar.Style
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.avchat.AVChatCallback
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.AVChatStateObserver
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import kotlinx.android.synthetic.main.activity_p2p_video_chat.*

class P2pVideoChatActivity : BaseActivity(), AVChatStateObserver, View.OnTouchListener {

    // Keeps the default -1 when the extra is missing, which makes parseIntent close the screen;
    // otherwise it is the id given to accept2 and hangUp2.
    private var mChatId: Long = -1
    // The other party's account; it sets the title, picks the remote video stream, filters
    // onUserJoined and onNetworkQuality, and receives the end-of-call tip message.
    private var mTargetUid: String = ""

    // Reads the two extras written by start(); a missing chat id, or any exception while reading,
    // finishes the activity.
    override fun parseIntent() {
        try {
            mChatId = intent.getLongExtra("chatId", -1)
            mTargetUid = intent.getStringExtra("targetUid")
            if (mChatId == -1L || mTargetUid == null) {
                finish()
            }
        } catch (e: Exception) {
            finish()
        }

    }

    // Builds the toolbar and listeners and ends by creating both lateinit renderers, which
    // configP2PVideoChatArgs, setupRemoteRender and handleRenderExchange all read.
    @SuppressLint("RestrictedApi")
    override fun initViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AppBarHelper.with(this)
                .setStatusBarStyle(Style.TRANSPARENT)
                .apply()
        mToolbar.setAdjustToTransparentStatusBar(true)
        mToolbar.setBackgroundResource(R.color.translucent)
        mToolbar.setTextColor(Color.parseColor("#ffffff"))
        mToolbar.setTitle(UserMainInfo.fetchNameLocal(mTargetUid))
        mToolbar.addLeftIcon(1, R.drawable.ic_back_white, 15, 15, View.OnClickListener {
            onBackPressed()
        })
        mToolbar.addRightIcon(2, R.drawable.video_chat_switch, 16, 16, View.OnClickListener {
            // mCameraCapture stays null until permission is granted and configP2PVideoChatArgs
            // runs, so before that the safe call makes this button do nothing.
            mCameraCapture?.switchCamera()
        })
        // The small window gets both a touch and a click listener; onTouch's return value decides
        // whether a gesture reaches the click and swaps the renders.
        mChildChatWindow.setOnTouchListener(this)
        mChildChatWindow.setOnClickListener { handleRenderExchange() }
        mIvClose.setOnClickListener { onBackPressed() }
        mIvShowCollapse.setOnClickListener { showCollapseChat() }
        // The call starts unmuted: the box is cleared and the same false value is passed to
        // muteLocalAudio.
        mBtnVideoMuteAudio.isChecked = false
        AVChatManager.getInstance().muteLocalAudio(mBtnVideoMuteAudio.isChecked)
        mBtnVideoMuteAudio.setOnClickListener {
            // The checked state is flipped by hand, and both branches pass the new value on, so
            // the box always matches the muted state sent to the SDK.
            mBtnVideoMuteAudio.isChecked = !mBtnVideoMuteAudio.isChecked
            if (mBtnVideoMuteAudio.isChecked) {
                AVChatManager.getInstance().muteLocalAudio(mBtnVideoMuteAudio.isChecked)
            } else {
                AVChatManager.getInstance().muteLocalAudio(mBtnVideoMuteAudio.isChecked)
            }
        }
        // The collapse view's callback brings this task back to the front with
        // MOVE_TASK_WITH_HOME, reversing the moveTaskToBack in showCollapseChat.
        mCollapseHelper = AVChatCollapseWindowHelper(this).setCollapseView(R.drawable.av_caht_collapse_video) {
            val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            manager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
        }
        mLocalRender = AVChatSurfaceViewRenderer(this)
        mRemoteRender = AVChatSurfaceViewRenderer(this)
    }

    override fun initData() {
        requestRuntimePermissions(arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), object : BaseActivity.GrantedResult() {
            override fun onGranted(context: Context) {
                performInitializerData()
            }

            override fun onDenied(context: Context) {
                // A denied permission hangs up and closes the screen without accepting or setting up
                // the call.
                performHangUp()
            }
        })
    }

    // The order is: mark the app as in a call, configure the SDK and start the local preview, then
    // accept by chat id. Next comes a first attempt at the remote render; if it fails,
    // onUserJoined for the target tries again. The accept2 callbacks are empty, so the result of
    // accepting is not acted on here.
    private fun performInitializerData() {
        AVChatProfile.getInstance().setAVChatting(true)
        configP2PVideoChatArgs()
        AVChatManager.getInstance().accept2(mChatId, object : AVChatCallback<Void> {

            override fun onSuccess(t: Void?) {

            }

            override fun onFailed(code: Int) {

            }

            override fun onException(exception: Throwable?) {
            }
        })
        setupRemoteRender()
        // Setting base to the current elapsed time makes the chronometer count the call from zero
        // at acceptance.
        chronometer.base = SystemClock.elapsedRealtime()
        chronometer.start()
    }

    override fun onDestroy() {
        try {
            mCollapseHelper.dismiss().unregisterBroadcast()
            // Teardown undoes configP2PVideoChatArgs: the observers are removed first, then preview,
            // video and RTC are shut down. super.onDestroy() is in the finally block, so it runs
            // even if one of these throws.
            AVChatManager.getInstance().observeAVChatState(this, false)
            AVChatManager.getInstance().observeHangUpNotification(mObserverHangUp, false)
            AVChatManager.getInstance().stopVideoPreview()
            AVChatManager.getInstance().disableVideo()
            AVChatManager.getInstance().disableRtc()
        } catch (e: Exception) {
            LogImp.logException(e)
        } finally {
            super.onDestroy()
        }
    }

    // Drag handling for the small window. For example, with a slop of 24 px, a finger that goes
    // down at (100, 200) and moves to (110, 230) gives max(10, 30) = 30. That is over the slop, so
    // the view is centred under the finger at x = 110 - width / 2.
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = event.rawX
                mDownY = event.rawY
                mDeltaMoved = 0f
            }
            MotionEvent.ACTION_MOVE -> {
                mDeltaMoved = Math.max(Math.abs(mDownX - event.rawX), Math.abs(mDownY - event.rawY))
                if (mDeltaMoved > ViewConfiguration.get(this).scaledTouchSlop) {
                    view.x = event.rawX - view.width / 2
                    view.y = event.rawY - view.height / 2
                }
            }
        }
        // Returning true once the touch has moved past the slop consumes the gesture, so a drag of
        // the small window does not also fire its click and swap the renders. mDeltaMoved is
        // reset on ACTION_DOWN, so each gesture starts from zero.
        return mDeltaMoved > ViewConfiguration.get(this).scaledTouchSlop
    }

    private var mDeltaMoved = 0f
    private var mDownX = 0f
    private var mDownY = 0f

    // Asks for confirmation before leaving; confirming hangs up and finishes. If the dialog cannot
    // be shown, the error is logged and the screen finishes without calling performHangUp.
    override fun onBackPressed() {
        try {
            TelradexTextDialog.init(this)
                    .setDialogCenterText("是否退出视频聊天?")
                    .setRightButton("退出") { _, dialog ->
                        dialog.dismiss()
                        performHangUp()
                        finish()
                    }.show()
        } catch (e: Exception) {
            LogImp.logException(e)
            finish()
        }
    }

    // The SDK is set up in the reverse order of the onDestroy teardown. The capturer is attached
    // before startVideoPreview. The local render goes into the small window with the media-overlay
    // flag, so its SurfaceView draws above the one in the main window.
    private fun configP2PVideoChatArgs() {
        AVChatManager.getInstance().observeAVChatState(this, true)
        AVChatManager.getInstance().observeHangUpNotification(mObserverHangUp, true)
        AVChatManager.getInstance().enableRtc()
        AVChatManager.getInstance().enableVideo()
        AVChatManager.getInstance().setChannelProfile(0)
        // 视频设置-采集
        mCameraCapture = AVChatVideoCapturerFactory.createCameraCapturer()
        AVChatManager.getInstance().setupVideoCapturer(mCameraCapture)
        AVChatManager.getInstance().setupLocalVideoRender(mLocalRender, false, 2)
        AVChatManager.getInstance().startVideoPreview()
        mChildChatWindow.addView(mLocalRender)
        mLocalRender.setZOrderMediaOverlay(true)
    }

    // Swaps which render fills the main window. Both containers are emptied first, because a view
    // that still has a parent cannot be added elsewhere. The overlay flag is flipped so that
    // whichever render ends up in the small window draws on top.
    private fun handleRenderExchange() {
        if (mLocalRender.parent == mChildChatWindow) {
            mMainChatWindow.removeAllViews()
            mChildChatWindow.removeAllViews()
            mLocalRender.setZOrderMediaOverlay(false)
            mMainChatWindow.addView(mLocalRender)
            mRemoteRender.setZOrderMediaOverlay(true)
            mChildChatWindow.addView(mRemoteRender)
        } else {
            mMainChatWindow.removeAllViews()
            mChildChatWindow.removeAllViews()
            mRemoteRender.setZOrderMediaOverlay(false)
            mMainChatWindow.addView(mRemoteRender)
            mLocalRender.setZOrderMediaOverlay(true)
            mChildChatWindow.addView(mLocalRender)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_p2p_video_chat
    }

    companion object {

        /**
         * The only entry point that writes the two extras parseIntent needs.
         */
        fun start(context: Context, chatId: Long, targetUid: String) {
            val intent = Intent(context, P2pVideoChatActivity::class.java)
            intent.putExtra("chatId", chatId)
            intent.putExtra("targetUid", targetUid)
            context.startActivity(intent)
        }

    }

    // Of the observer callbacks from here down, only onNetworkQuality and onUserJoined have
    // bodies; the two frame filters just return false and the rest are empty.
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

    // If the device itself is offline, it shows the local-network warning and returns without
    // touching the flag. Otherwise only reports about the target update the flag, but every report
    // redraws the text from it. For example, a target report of 3 sets the flag and shows the
    // warning; a later target report of 1 clears both.
    override fun onNetworkQuality(user: String?, quality: Int, stats: AVChatNetworkStats?) {
        if (!isNetworkAvailable()) {
            mTvNetworkQuality.text = "您的网络信号较差..."
            return
        }
        if (user == mTargetUid) {
            mIsTargetNetworkTerrible = quality == 3
        }
        mTvNetworkQuality.text = if (mIsTargetNetworkTerrible) "对方网络信号较差..." else ""
    }

    override fun onProtocolIncompatible(status: Int) {

    }

    override fun onReportSpeaker(speakers: MutableMap<String, Int>?, mixedEnergy: Int) {

    }

    override fun onSessionStats(sessionStats: AVChatSessionStats?) {

    }

    override fun onStateChange(state: State) {

    }

    override fun onTakeSnapshotResult(account: String?, success: Boolean, file: String?) {

    }

    // Reports for any other account are ignored. setupRemoteRender checks the parent first, so a
    // repeat join does not add the render twice.
    override fun onUserJoined(account: String?) {
        if (account != mTargetUid) {
            return
        }
        setupRemoteRender()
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

    // Any hang-up notification ends the call locally through completeHangUp, without calling
    // hangUp2.
    private val mObserverHangUp = Observer<AVChatCommonEvent> { _ -> completeHangUp() }

    // hangUp2's callbacks are empty, so the screen closes right away through completeHangUp
    // without waiting for the server's answer.
    private fun performHangUp() {
        AVChatManager.getInstance().hangUp2(mChatId, object : AVChatCallback<Void> {

            override fun onSuccess(aVoid: Void?) {
            }

            override fun onFailed(code: Int) {
            }

            override fun onException(exception: Throwable) {
            }
        })
        completeHangUp()
    }

    // The chronometer is stopped before its seconds are read, so the tip message carries the final
    // duration, for example 75 seconds passed to timeFormat. Errors are only logged, and finish()
    // sits outside the try, so the screen closes on every path.
    private fun completeHangUp() {
        try {
            AVChatProfile.getInstance().setAVChatting(false)
            chronometer.stop()
            MessageSend.sendTipsMessage(mTargetUid, SessionTypeEnum.P2P, "视频通话已结束, 通话时间 ${chronometer.getChronometerSeconds().toInt().timeFormat()}")
        } catch (e: Exception) {
            LogImp.logException(e)
        }
        finish()
    }

    // An exception counts as a failed setup and adds nothing. On success, a render that is not yet
    // attached fills the main window if it is empty, and otherwise goes into the small window as
    // an overlay. For example, if the user swapped the renders before the target joined, the local
    // render already fills the main window, so the remote one lands in the small window.
    private fun setupRemoteRender() {
        var result = false
        try {
            result = AVChatManager.getInstance().setupRemoteVideoRender(mTargetUid, mRemoteRender, false, 2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (result) {
            if (mRemoteRender.parent == null) {
                if (mMainChatWindow.childCount == 0) {
                    mMainChatWindow.addView(mRemoteRender)
                    mRemoteRender.setZOrderMediaOverlay(false)
                } else {
                    mChildChatWindow.addView(mRemoteRender)
                    mRemoteRender.setZOrderMediaOverlay(true)
                }
            }
        }
    }

    // Holds the target's last report between calls, so reports about other users keep showing its
    // state.
    private var mIsTargetNetworkTerrible = false

    // The task moves to the back only when the helper reports that the collapsed view was shown.
    private fun showCollapseChat() {
        if (!mCollapseHelper.show()) return
        moveTaskToBack(true)
    }

    private lateinit var mLocalRender: AVChatSurfaceViewRenderer
    private lateinit var mRemoteRender: AVChatSurfaceViewRenderer
    // Set in configP2PVideoChatArgs; it stays null if permission is denied.
    private var mCameraCapture: AVChatCameraCapturer? = null
    private lateinit var mCollapseHelper: AVChatCollapseWindowHelper
}
