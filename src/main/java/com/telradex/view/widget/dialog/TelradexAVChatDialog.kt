package com.telradex.view.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.extension.toast
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.session.function.avChat.AVChatProfile
import com.telradex.view.activity.session.function.avChat.AudioChatActivity
import com.telradex.view.activity.session.function.avChat.P2pVideoChatActivity
import com.telradex.view.activity.session.function.avChat.team.TeamVideoChatActivity
import com.telradex.view.activity.session.function.avChat.team.TeamVideoMemberData
import com.telradex.view.widget.dialog.base.Dialog
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.avchat.AVChatCallback
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent
import com.netease.nimlib.sdk.avchat.model.AVChatData

/**
 * 音视频通话弹窗：来电（bindInComingAVChatData）、群视频邀请（bindTeamVideoData）或向 setTargetId 发起呼叫。
 * 接通后打开对应的通话页面
 */
class TelradexAVChatDialog(val context: Context, val type: Type) {

    enum class Type { P2P_AUDIO, P2P_VIDEO, TEAM_VIDEO }

    private lateinit var mDialog: Dialog
    private var mChatId = -1L
    private var mAccount = ""
    private var mTeamVideo: TeamVideoMemberData? = null
    private var mIsOutgoing = false

    init {
        initDialog()
    }

    private fun initDialog() {
        mDialog = Dialog.Builder(context)
                .setContentView(R.layout.dialog_telradex_av_chat)
                .setOnClickListener(R.id.btn_av_chat_reject) { onReject() }
                .setOnClickListener(R.id.btn_av_chat_accept) { onAccept() }
                .setWindowSize(0.9f, 1f)
                .create()
        mDialog.setCancelable(false)
        mDialog.getView<ImageView>(R.id.iv_av_chat_avatar).setImageResource(R.drawable.avatar_default_contacts)
        mDialog.getView<TextView>(R.id.tv_av_chat_tips).text = when (type) {
            Type.P2P_AUDIO -> "邀请你语音通话"
            Type.P2P_VIDEO -> "邀请你视频通话"
            Type.TEAM_VIDEO -> "邀请你加入群视频"
        }
    }

    fun setTitle(title: String): TelradexAVChatDialog {
        mDialog.getView<TextView>(R.id.tv_av_chat_title).text = title
        return this
    }

    fun addUserAvatars(vararg avatars: String): TelradexAVChatDialog {
        avatars.firstOrNull { it.isNotEmpty() }?.let {
            Glide.with(context).load(OssImp.getCompableUrl(it)).error(R.drawable.avatar_default_contacts)
                    .into(mDialog.getView<ImageView>(R.id.iv_av_chat_avatar))
        }
        return this
    }

    /** An incoming P2P call. */
    fun bindInComingAVChatData(data: AVChatData): TelradexAVChatDialog {
        mChatId = data.chatId
        mAccount = data.account
        // The caller may hang up while it rings.
        AVChatManager.getInstance().observeHangUpNotification(mHangUpObserver, true)
        return this
    }

    /** An invitation to a team video room. */
    fun bindTeamVideoData(data: TeamVideoMemberData): TelradexAVChatDialog {
        mTeamVideo = data
        return this
    }

    /** Calls this account when shown; only the cancel button is offered. */
    fun setTargetId(account: String): TelradexAVChatDialog {
        mAccount = account
        mIsOutgoing = true
        mDialog.getView<TextView>(R.id.tv_av_chat_tips).text = "正在呼叫..."
        mDialog.getView<View>(R.id.btn_av_chat_accept).visibility = View.GONE
        mDialog.getView<TextView>(R.id.btn_av_chat_reject).text = "取消"
        return this
    }

    fun show() {
        mDialog.show()
        if (mIsOutgoing) call()
    }

    private fun call() {
        if (AVChatProfile.getInstance().isAVChatting()) {
            context.toast("您当前正在进行音视频通话")
            mDialog.dismiss()
            return
        }
        AVChatProfile.getInstance().setAVChatting(true)
        AVChatManager.getInstance().observeCalleeAckNotification(mCalleeAckObserver, true)
        AVChatManager.getInstance().enableRtc()
        AVChatManager.getInstance().call2(mAccount, if (type == Type.P2P_VIDEO) AVChatType.VIDEO else AVChatType.AUDIO, null,
                object : AVChatCallback<AVChatData> {
                    override fun onSuccess(data: AVChatData?) {
                        mChatId = data?.chatId ?: -1L
                    }

                    override fun onFailed(code: Int) {
                        finish("呼叫失败，对方可能不在线")
                    }

                    override fun onException(exception: Throwable?) {
                        finish("呼叫失败")
                    }
                })
    }

    private val mCalleeAckObserver = Observer<AVChatCalleeAckEvent> { ack ->
        when (ack.event) {
            AVChatEventType.CALLEE_ACK_AGREE -> {
                release()
                mDialog.dismiss()
                openChat(ack.chatId)
            }
            AVChatEventType.CALLEE_ACK_BUSY -> finish("对方正忙")
            else -> finish("对方拒绝了你的通话请求")
        }
    }

    private val mHangUpObserver = Observer<AVChatCommonEvent> { event ->
        if (event.chatId == mChatId) finish("对方已挂断")
    }

    private fun openChat(chatId: Long) {
        if (type == Type.P2P_VIDEO) P2pVideoChatActivity.start(context, chatId, mAccount)
        else AudioChatActivity.start(context, chatId, mAccount)
    }

    private fun onAccept() {
        release()
        mDialog.dismiss()
        val team = mTeamVideo
        if (team != null) TeamVideoChatActivity.start(context, team) else openChat(mChatId)
    }

    private fun onReject() {
        if (mChatId != -1L) {
            AVChatManager.getInstance().hangUp2(mChatId, object : AVChatCallback<Void> {
                override fun onSuccess(t: Void?) {
                }

                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable?) {
                }
            })
        }
        finish(null)
    }

    /** Ends the dialog without a call; the busy flag set by the caller of this dialog is cleared. */
    private fun finish(tips: String?) {
        release()
        AVChatProfile.getInstance().setAVChatting(false)
        if (mIsOutgoing) AVChatManager.getInstance().disableRtc()
        tips?.let { context.toast(it) }
        mDialog.dismiss()
    }

    private fun release() {
        AVChatManager.getInstance().observeHangUpNotification(mHangUpObserver, false)
        AVChatManager.getInstance().observeCalleeAckNotification(mCalleeAckObserver, false)
    }

    companion object {
        fun init(context: Context, type: Type): TelradexAVChatDialog = TelradexAVChatDialog(context, type)
    }
}
