package com.telradex.view.activity.session.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import com.telradex.IMSDK.imp.TeamImp
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.data.entity.FileModel
import com.telradex.data.entity.Sticker
import com.telradex.extension.SP_KEY_SESSION_TEXT_DRAFT
import com.telradex.extension.isFriendorMe
import com.telradex.extension.spGet
import com.telradex.extension.spPut
import com.telradex.extension.spRemove
import com.telradex.location.LocationManager
import com.telradex.redux.action.IMActionCreator
import com.telradex.redux.reduce.IMReduce
import com.telradex.redux.reduce.LocationReduce
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.find.MapActivity
import com.telradex.view.activity.general.media.FilePickerActivity
import com.telradex.view.activity.general.media.ImagePickerActivity
import com.telradex.view.activity.session.function.avChat.team.checkedMemaber.TeamVideoChatCheckedActivity
import com.telradex.view.activity.session.function.miPackage.p2p.SendP2PMiPackageActivity
import com.telradex.view.activity.session.function.miPackage.team.SendTeamMiPackageActivity
import com.telradex.view.activity.session.function.stickerManager.CustomStickersManagerActivity
import com.telradex.view.activity.session.function.stickerManager.EmojiManager
import com.telradex.view.activity.session.function.transfer.SendTransferActivity
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.activity.session.main.support.SessionPanelManager
import com.telradex.view.activity.session.main.support.TextFormatHelper
import com.telradex.view.activity.session.messageView.support.MessageViewHelper
import com.telradex.view.widget.FunctionPanel
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.dialog.TelradexAVChatDialog
import com.telradex.view.widget.emojiPanel.EmojiPanel
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import kotlinx.android.synthetic.main.activity_session.*
import java.io.File
import java.io.Serializable

/**
 * 聊天页：上方为消息列表（SessionFragment），下方为输入栏和功能/表情/语音面板（SessionPanelManager）
 */
class SessionActivity : BaseActivity(), FunctionPanel.OnItemClickListener, EmojiPanel.OnEmojiItemClickListener {

    lateinit var sessionId: String
    lateinit var sessionType: SessionTypeEnum
    /** Own position, attached to messages sent to strangers (nearby chat). */
    var location: Location? = null
    lateinit var panelManager: SessionPanelManager
    private var mWaitingLocation = false

    override fun getLayoutId(): Int = R.layout.activity_session

    override fun parseIntent() {
        sessionId = intent.getStringExtra("sessionId") ?: ""
        // Same int coding as SessionFragment and SessionHistoryActivity: 0 is P2P, else Team.
        sessionType = if (intent.getIntExtra("sessionType", 0) == 0) SessionTypeEnum.P2P else SessionTypeEnum.Team
    }

    override fun initViews() {
        location = LocationManager.getInstance().lastKnownLocation
        supportFragmentManager.beginTransaction().replace(R.id.session_container, SessionFragment.newInstance(sessionId, sessionType)).commit()
        panelManager = SessionPanelManager(this, ll_session_main, mPanelContainer)
        // The panels sit below the screen; the main frame slides up to show them, so it reaches
        // exactly the panel height past the bottom.
        mPanelContainer.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val params = ll_session_main.layoutParams as FrameLayout.LayoutParams
            if (params.bottomMargin != -v.height) v.post {
                params.bottomMargin = -v.height
                ll_session_main.layoutParams = params
            }
        }
        ib_session_audio.setImageResource(R.drawable.general_icon_voice)
        ib_session_emoji.setImageResource(R.drawable.nim_emoji_icon)
        mBtnCheckFunc.setImageResource(R.drawable.chat_ic_more)
        mBtnSend.setImageResource(R.drawable.chat_send)
        mAudioCancelImage.setImageResource(R.drawable.delete)
        mAudioPressImage.setImageResource(R.drawable.recording)
        mBtnCheckFunc.setOnClickListener { panelManager.togglePanel(SessionPanelManager.PanelType.TYPE_FUNCTION) }
        ib_session_emoji.setOnClickListener { panelManager.togglePanel(SessionPanelManager.PanelType.TYPE_EMOJI) }
        ib_session_audio.setOnClickListener { panelManager.togglePanel(SessionPanelManager.PanelType.TYPE_AUDIO) }
        mBtnSend.setOnClickListener {
            val text = mEditInput.text.toString()
            if (text.isBlank()) return@setOnClickListener
            MessageSend.sendTextMessage(sessionId, sessionType, text, remoteExt = strangerExt())
            mEditInput.setText("")
        }
        TextFormatHelper.formatEmojiText(mEditInput, spGet(SP_KEY_SESSION_TEXT_DRAFT(sessionId), ""))
        mEditInput.setSelection(mEditInput.text.length)
    }

    override fun onResume() {
        super.onResume()
        IMActionCreator.clearUnreadCount(sessionId, sessionType)
    }

    override fun onPause() {
        super.onPause()
        // The unsent text is kept as a draft of this session.
        val draft = mEditInput.text.toString()
        if (draft.isEmpty()) spRemove(SP_KEY_SESSION_TEXT_DRAFT(sessionId)) else spPut(SP_KEY_SESSION_TEXT_DRAFT(sessionId), draft)
    }

    /** Messages to strangers carry the sender's position, as the audio messages of the panel do. */
    private fun strangerExt(): HashMap<String, Any> {
        val loc = location
        if (sessionType != SessionTypeEnum.P2P || sessionId.isFriendorMe() || loc == null) return hashMapOf()
        return hashMapOf("messageExt" to 0, "latitude" to loc.latitude, "longitude" to loc.longitude)
    }

    override fun onFunctionPanelItemClick(v: View, itemName: String, position: Int) {
        when (itemName) {
            "图片" -> ImagePickerActivity.start(this, RequestCode.REQUEST_SELECT_IMIAGES, 9)
            "视频" -> FilePickerActivity.start(this, RequestCode.REQUEST_SESSION_SELECT_VIDEO, 1, FilePickerActivity.TYPE_VIDEO)
            "文件" -> FilePickerActivity.start(this, RequestCode.REQUEST_SESSION_SELECT_FILE, 9, FilePickerActivity.TYPE_FILE)
            "语音通话", "视频通话" -> if (sessionType == SessionTypeEnum.Team) TeamVideoChatCheckedActivity.start(this, sessionId) else call(itemName == "视频通话")
            "福包" -> if (sessionType == SessionTypeEnum.Team) SendTeamMiPackageActivity.start(this, sessionId, TeamImp.queryTeamBlock(sessionId)?.memberCount ?: 0)
            else SendP2PMiPackageActivity.start(this, sessionId)
            "转账" -> SendTransferActivity.start(this, sessionId)
            "位置" -> requestRuntimePermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                    object : BaseActivity.GrantedResult() {
                        override fun onGranted(context: Context) {
                            // The map hands the picked place back as a location state.
                            mWaitingLocation = true
                            MapActivity.start(context, "locationsel")
                        }
                    })
        }
        panelManager.closeAllPanel()
    }

    private fun call(isVideo: Boolean) {
        val permissions = if (isVideo) arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA) else arrayOf(Manifest.permission.RECORD_AUDIO)
        requestRuntimePermissions(permissions, object : BaseActivity.GrantedResult() {
            override fun onGranted(context: Context) {
                TelradexAVChatDialog.init(context, if (isVideo) TelradexAVChatDialog.Type.P2P_VIDEO else TelradexAVChatDialog.Type.P2P_AUDIO)
                        .setTitle(UserMainInfo.fetchNameLocal(sessionId))
                        .addUserAvatars(UserMainInfo.fetchAvatarLocal(sessionId))
                        .setTargetId(sessionId)
                        .show()
            }
        })
    }

    override fun onEmojiDelete() {
        mEditInput.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
    }

    override fun onStickerClick(categoryName: String, data: Serializable) {
        if (categoryName == "emoji") {
            // A system emoji goes into the text as its tag, e.g. "[微笑]", shown as the image.
            val tag = EmojiManager.getEmojiTagByPos(EmojiManager.getPositionByEmojiName(data.toString()))
            val start = mEditInput.selectionStart.coerceAtLeast(0)
            val text = mEditInput.text.insert(start, tag)
            TextFormatHelper.formatEmojiText(mEditInput, text.toString(), start + tag.length)
        } else if (data is Sticker && data.sid.isEmpty()) {
            CustomStickersManagerActivity.start(this)
        } else {
            MessageSend.sendStickerMessage(sessionId, sessionType, categoryName, data, strangerExt())
        }
    }

    override fun onGifClick(gifPath: String) {
        // The search hands back the GIF's address: sent as a sticker by url (StickerMessageView plays ".gif").
        MessageSend.sendStickerMessage(sessionId, sessionType, "gif", gifPath, strangerExt())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        @Suppress("UNCHECKED_CAST")
        when (requestCode) {
            RequestCode.REQUEST_SELECT_IMIAGES -> {
                val images = if (data.getIntExtra("type", 1) == 2) (data.getSerializableExtra("images") as ArrayList<FileModel>).map { it.uri }
                else data.getStringArrayListExtra("images").orEmpty()
                images.forEach { MessageSend.sendImageMessage(sessionId, sessionType, it, strangerExt()) }
            }
            RequestCode.REQUEST_SESSION_SELECT_VIDEO -> (data.getSerializableExtra("videos") as? ArrayList<FileModel>)?.forEach {
                MessageSend.sendVideoMessage(sessionId, sessionType, File(it.uri), it.duration, 0, 0, it.name.ifEmpty { File(it.uri).name }, strangerExt())
            }
            RequestCode.REQUEST_SESSION_SELECT_FILE -> (data.getSerializableExtra("files") as? ArrayList<FileModel>)?.forEach {
                MessageSend.sendFileMessage(sessionId, sessionType, File(it.uri), it.name.ifEmpty { File(it.uri).name })
            }
        }
    }

    override fun onStateChange(state: State) {
        if (state is CommonState<*> && state.type == IMReduce.ACTION_TOGGLE_MULTI_CHECKED_MESSAGES) {
            runOnUiThread { panelManager.toggleMultiCheckedControl() }
        } else if (state is StringState && state.type == LocationReduce.ACTION_GET_USER_LOCATION && mWaitingLocation) {
            mWaitingLocation = false
            // "latitude#longitude#address" from the map's send button.
            val parts = state.msg.split("#")
            if (parts.size == 3) {
                MessageSend.sendLocationMessage(sessionId, sessionType, parts[0].toDouble(), parts[1].toDouble(), parts[2], strangerExt())
            }
        }
    }

    override fun onBackPressed() {
        if (panelManager.closeAllPanel()) return
        // Back first leaves multi-select mode, as in SessionHistoryActivity.
        if (MessageViewHelper.isMultiChecked) {
            MessageViewHelper.isMultiChecked = false
            IMActionCreator.toggleMultiCheckedMessages()
            return
        }
        super.onBackPressed()
    }

    companion object {
        fun start(context: Context, sessionId: String, sessionType: SessionTypeEnum) {
            context.startActivity(Intent(context, SessionActivity::class.java)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", if (sessionType == SessionTypeEnum.P2P) 0 else 1))
        }
    }
}
