/*
 * Runs a multi-party video room screen: it reads the member list from the launch intent, asks for
 * microphone and camera permission, sets up the RTC engine, joins the room, and shows the local
 * camera in a main frame with one list row per other member. mTeamDatas is shared by the list
 * adapter and the SDK callbacks. Join success and onUserJoined attach remote renderers to matching
 * entries, onUserLeave clears them, and each change refreshes the list. mJoined records whether
 * the room still has to be left, so leaving through the dialog happens once and onDestroy then
 * only tears the engine down. The collapse helper keeps the call going in a floating view while
 * the task moves to the back.
 */
package com.telradex.view.activity.session.function.avChat.team

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.support.design.widget.CheckableImageButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.module.imp.LogImp
import com.telradex.module.tools.Preferences
import com.telradex.view.activity.session.function.avChat.AVChatCollapseWindowHelper
import com.telradex.view.activity.session.function.avChat.AVChatProfile
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.toolbar.AppBarHelper
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import com.netease.nimlib.sdk.avchat.AVChatCallback
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.AVChatStateObserver
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer
import com.netease.nimlib.sdk.avchat.model.AVChatData
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats
import com.netease.nimlib.sdk.avchat.model.AVChatParameters
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturer
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

class TeamVideoChatActivity : BaseActivity(), AVChatStateObserver
{
    companion object
    {
        // Puts the member data under the key "data", which parseIntent reads back with the same
        // key.
        fun start(context : Context, data : TeamVideoMemberData)
        {
            val intent = Intent(context, TeamVideoChatActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    // Local camera preview surface, created in configTeamVideoChatArgs and added to the main chat
    // frame.
    private lateinit var mMainRender : AVChatSurfaceViewRenderer
    private lateinit var mData : TeamVideoMemberData
    // One entry per account other than the current user, each with a null render until a remote
    // renderer is attached; the adapter holds this same list, so changing entries and calling
    // notifyDataSetChanged updates the rows.
    private val mTeamDatas = ArrayList<TeamVideoChatAdapter.TeamData>()
    // Null until configTeamVideoChatArgs creates it, so the camera switch icon does nothing before
    // setup.
    private var mCameraCapture : AVChatCameraCapturer? = null
    // Set only on a successful join and cleared by leaveChattingRoom; onDestroy checks it to
    // decide whether the room still has to be left.
    private var mJoined = false
    // Created in initViews; onDestroy dismisses it and unregisters its broadcast in a finally
    // block.
    private lateinit var mCollapseHelper : AVChatCollapseWindowHelper

    override fun parseIntent()
    {
        try
        {
            // A missing extra or one of another type makes this cast throw, and the screen closes.
            // With accounts a, b and me, where me is the user's own account, the list gets entries
            // for a and b.
            mData = intent.getSerializableExtra("data") as TeamVideoMemberData
            mData.accounts.filter { it != Preferences.getUserAccount().toString() }.forEach {
                mTeamDatas.add(TeamVideoChatAdapter.TeamData(it, null))
            }
        }
        catch (e : Exception)
        {
            finish()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun initViews()
    {
        // Keeps the display awake for the whole call.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AppBarHelper.with(this).setStatusBarStyle(Style.TRANSPARENT).apply()
        val toolbar = findViewById<CommonToolbar>(R.id.mToolbar)
        toolbar.setAdjustToTransparentStatusBar(true)
        toolbar.setBackgroundResource(R.color.translucent)
        toolbar.setTitle("群聊")
        toolbar.addLeftIcon(1, R.drawable.ic_back_white, 15, 15, View.OnClickListener {
            onBackPressed()
        })
        // Camera switch; uses a safe call because the capturer does not exist until permissions
        // are handled and setup runs.
        toolbar.addRightIcon(2, R.drawable.video_chat_switch, 16, 16, View.OnClickListener {
            mCameraCapture?.switchCamera()
        })
        val rvChildrenVideo = findViewById<RecyclerView>(R.id.mRvChildrenVideo)
        rvChildrenVideo.hasFixedSize()
        rvChildrenVideo.layoutManager = LinearLayoutManager(this)
        val adapter = TeamVideoChatAdapter(this, mTeamDatas)
        rvChildrenVideo.adapter = adapter
        findViewById<ImageView>(R.id.mIvClose).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.mIvShowCollapse).setOnClickListener {
            showCollapseChat()
        }
        val mBtnMuteAudio = findViewById<CheckableImageButton>(R.id.mBtnMuteAudio)
        // The button starts unchecked and local audio starts unmuted, so the button and the engine
        // agree; from then on checked means muted.
        mBtnMuteAudio.isChecked = false
        AVChatManager.getInstance().muteLocalAudio(mBtnMuteAudio.isChecked)
        mBtnMuteAudio.setOnClickListener {
            // Flips the checked state first, then passes the new state as the mute flag: unchecked
            // to checked mutes, checked to unchecked unmutes.
            mBtnMuteAudio.isChecked = !mBtnMuteAudio.isChecked
            AVChatManager.getInstance().muteLocalAudio(mBtnMuteAudio.isChecked)
        }
        // Tapping the floating collapsed view brings this call's task back to the front, together
        // with the home stack.
        mCollapseHelper = AVChatCollapseWindowHelper(this).
                setCollapseView(R.drawable.av_caht_collapse_video) {
            val systemService = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            systemService.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
        }
    }

    override fun initData()
    {
        // The room is joined whether or not the permissions were granted
        requestRuntimePermissions(arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                object : BaseActivity.GrantedResult(){
                    override fun onGranted(context : Context)
                    {
                        performInitializerData()
                    }

                    override fun onDenied(context : Context)
                    {
                        performInitializerData()
                    }
                })
    }

    private fun performInitializerData()
    {
        configTeamVideoChatArgs()
        // The room is joined only after the SDK is set up. If the join fails, nothing is retried,
        // the chatting flag is cleared and the screen closes.
        AVChatManager.getInstance().joinRoom2(mData.roomId, AVChatType.VIDEO, object : AVChatCallback<AVChatData>{
            override fun onSuccess(p0 : AVChatData?)
            {
                // Marks the user as in a call for the rest of the app and sets mJoined, so later
                // exits leave the room.
                AVChatProfile.getInstance().setAVChatting(true)
                mJoined = true
                // Attaches a renderer to each member already listed. Each entry has its own try,
                // so one failure does not skip the rest. An entry only gets the renderer when
                // setup returns true; otherwise it stays null until onUserJoined tries again.
                mTeamDatas.forEach {
                    try
                    {
                        if(it.uid != Preferences.getUserAccount().toString())
                        {
                            val renderer = AVChatSurfaceViewRenderer(this@TeamVideoChatActivity)
                            val result = AVChatManager.getInstance().setupRemoteVideoRender(it.uid, renderer, false, 2)
                            if(result)
                            {
                                it.render = renderer
                                findViewById<RecyclerView>(R.id.mRvChildrenVideo).adapter.notifyDataSetChanged()
                            }
                        }
                    }
                    catch (e : Exception)
                    {
                        e.printStackTrace()
                    }
                }
                // Posts a tip message into the team's session announcing that the user joined.
                MessageSend.sendTipsMessage(mData.teamId, SessionTypeEnum.Team, "您已加入群视频聊天")
            }

            override fun onFailed(p0 : Int)
            {
                // mJoined stays false here, so onDestroy does not try to leave a room that was
                // never joined.
                AVChatProfile.getInstance().setAVChatting(false)
                finish()
            }

            override fun onException(p0 : Throwable?)
            {
                AVChatProfile.getInstance().setAVChatting(false)
                finish()
            }
        })
    }

    private fun configTeamVideoChatArgs()
    {
        // Enables RTC and video and creates the camera capturer before parameters are applied and
        // before the room is joined.
        AVChatManager.getInstance().enableRtc()
        AVChatManager.getInstance().setChannelProfile(0)
        AVChatManager.getInstance().enableVideo()
        mCameraCapture = AVChatVideoCapturerFactory.createCameraCapturer()
        AVChatManager.getInstance().setupVideoCapturer(mCameraCapture as AVChatVideoCapturer)
        // All options are collected in one parameters object and applied together by setParameters
        // below. They include server-side audio and video recording and the front camera as
        // default.
        val parameters = AVChatParameters()
        parameters.setBoolean(AVChatParameters.KEY_AUDIO_CALL_PROXIMITY, true)
        parameters.setInteger(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 0)
        parameters.setBoolean(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, true)
        parameters.setBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD, true)
        parameters.setBoolean(AVChatParameters.KEY_SERVER_VIDEO_RECORD, true)
        parameters.setBoolean(AVChatParameters.KEY_VIDEO_DEFAULT_FRONT_CAMERA, true)
        parameters.setInteger(AVChatParameters.KEY_VIDEO_QUALITY, 0)
        parameters.setBoolean(AVChatParameters.KEY_VIDEO_FPS_REPORTED, true)
        parameters.setInteger(AVChatParameters.KEY_DEVICE_DEFAULT_ROTATION, 0)
        parameters.setInteger(AVChatParameters.KEY_DEVICE_ROTATION_FIXED_OFFSET, 0)
        parameters.setInteger(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0)
        AVChatManager.getInstance().setParameters(parameters)
        AVChatManager.getInstance().enableAudienceRole(false)
        // Registers this activity for call events, which brings in onUserJoined and onUserLeave;
        // onDestroy unregisters it.
        AVChatManager.getInstance().observeAVChatState(this, true)
        mMainRender = AVChatSurfaceViewRenderer(this)
        // The local renderer is bound before the preview starts, then its view is added to the
        // main frame so the preview appears there.
        AVChatManager.getInstance().setupLocalVideoRender(mMainRender, false, 2)
        AVChatManager.getInstance().startVideoPreview()
        val mainChatWindow = findViewById<FrameLayout>(R.id.mMainChatWindow)
        mainChatWindow.addView(mMainRender)
    }

    // Back, the close button and the toolbar arrow all lead here. Only the dialog's right button
    // leaves the call, so closing the dialog keeps it running. If the dialog cannot be built, the
    // screen just finishes and onDestroy leaves the room if mJoined is still set.
    override fun onBackPressed()
    {
        try
        {
            TelradexTextDialog.init(this)
                    .setDialogCenterText("是否退出群视频聊天?")
                    .setRightButton("退出") { _, dialog ->
                        leaveChattingRoom()
                        // leaveChattingRoom has already called finish by this point; the dismiss
                        // closes the dialog window.
                        dialog.dismiss()
                    }
                    .show()
        }
        catch (e : Exception)
        {
            LogImp.logException(e)
            finish()
        }
    }

    private fun leaveChattingRoom()
    {
        // The leave result is not awaited and every outcome is ignored; local state below is
        // cleared at once either way.
        AVChatManager.getInstance().leaveRoom2(mData.roomId, object : AVChatCallback<Void>{
            override fun onSuccess(p0 : Void?)
            {
            }

            override fun onFailed(p0 : Int)
            {
            }

            override fun onException(p0 : Throwable?)
            {
            }
        })
        AVChatProfile.getInstance().setAVChatting(false)
        // Clearing the flag before finish stops onDestroy from leaving the room a second time.
        mJoined = false
        MessageSend.sendTipsMessage(mData.teamId, SessionTypeEnum.Team, "您已退出群视频聊天")
        finish()
    }

    private fun showCollapseChat()
    {
        // The task goes to the back only when the helper reports that its floating view is shown,
        // so the call is never hidden with nothing to bring it back.
        if(mCollapseHelper.show())
        {
            moveTaskToBack(true)
        }
    }

    override fun onDestroy()
    {
        try
        {
            // Teardown runs in the reverse order of setup: a joined room is left, the observer is
            // removed, then the preview is stopped, then video is disabled, then RTC is disabled.
            if(mJoined)
            {
                leaveChattingRoom()
            }
            AVChatManager.getInstance().observeAVChatState(this, false)
            AVChatManager.getInstance().stopVideoPreview()
            AVChatManager.getInstance().disableVideo()
            AVChatManager.getInstance().disableRtc()
        }
        catch (e : Exception)
        {
            LogImp.logException(e)
        }
        finally
        {
            // Runs even when a teardown call throws, so the floating view and its broadcast
            // receiver do not outlive the activity.
            mCollapseHelper.dismiss().unregisterBroadcast()
        }
        super.onDestroy()
    }

    override fun getLayoutId() = R.layout.activity_team_video_chat

    // The activity takes no action on reduced state.
    override fun onStateChange(state : State)
    {
    }

    // This and most of the observer callbacks below are left empty; only user join and user leave
    // change the screen.
    override fun onJoinedChannel(p0 : Int, p1 : String?, p2 : String?, p3 : Int)
    {
    }

    override fun onLeaveChannel()
    {
    }

    override fun onDisconnectServer()
    {
    }

    // Makes a new renderer for each join event and attaches it to every entry whose uid matches. A
    // user who was not in the launch list has no entry, so their video is set up but never shown
    // in the list.
    override fun onUserJoined(p0 : String?)
    {
        if(p0 != null)
        {
            val renderer = AVChatSurfaceViewRenderer(this)
            val ret = try {
                AVChatManager.getInstance().setupRemoteVideoRender(p0, renderer, false, 2)
            }
            catch (e : Exception)
            {
                e.printStackTrace()
                false
            }
            // A failed or throwing setup leaves the matching entry's render as it was.
            if(ret)
            {
                mTeamDatas.filter { it.uid == p0 }.forEach {
                    it.render = renderer
                    findViewById<RecyclerView>(R.id.mRvChildrenVideo).adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onUserLeave(p0 : String?, p1 : Int)
    {
        // Dropping the renderer turns the member's row back to its no-video state. A null or
        // unknown uid matches no entry, so nothing changes.
        mTeamDatas.filter { it.uid == p0 }.forEach {
            it.render = null
            findViewById<RecyclerView>(R.id.mRvChildrenVideo).adapter.notifyDataSetChanged()
        }
    }

    override fun onCallEstablished()
    {
    }

    override fun onFirstVideoFrameAvailable(p0 : String?)
    {
    }

    override fun onReportSpeaker(p0 : MutableMap<String, Int>?, p1 : Int)
    {
    }

    override fun onLowStorageSpaceWarning(p0 : Long)
    {
    }

    override fun onConnectionTypeChanged(p0 : Int)
    {
    }

    override fun onVideoFrameResolutionChanged(p0 : String?, p1 : Int, p2 : Int, p3 : Int)
    {
    }

    override fun onAudioMixingEvent(p0 : Int)
    {
    }

    override fun onFirstVideoFrameRendered(p0 : String?)
    {
    }

    override fun onAudioRecordingCompletion(p0 : String?)
    {
    }

    // Returns false for every audio frame without reading it.
    override fun onAudioFrameFilter(p0 : AVChatAudioFrame?) = false

    override fun onVideoFpsReported(p0 : String?, p1 : Int)
    {
    }

    override fun onAVRecordingCompletion(p0 : String?, p1 : String?)
    {
    }

    override fun onLiveEvent(p0 : Int)
    {
    }

    override fun onNetworkQuality(p0 : String?, p1 : Int, p2 : AVChatNetworkStats?)
    {
    }

    override fun onTakeSnapshotResult(p0 : String?, p1 : Boolean, p2 : String?)
    {
    }

    override fun onSessionStats(p0 : AVChatSessionStats?)
    {
    }

    override fun onAudioDeviceChanged(p0 : Int)
    {
    }

    override fun onDeviceEvent(p0 : Int, p1 : String?)
    {
    }

    // Returns false for every video frame without reading it.
    override fun onVideoFrameFilter(p0 : AVChatVideoFrame?, p1 : Boolean) = false

    override fun onProtocolIncompatible(p0 : Int)
    {
    }
}
