/*
 * Runs the bottom input area of a chat screen, switching among the soft keyboard, a function grid,
 * an emoji panel and a hold-to-talk audio panel, and records voice clips for sending. Two fields
 * carry the state: mCurPanelType holds what is showing, and mKeyboradHeight holds the last
 * measured keyboard height. togglePanel reads the current state and hands off to none2Dest,
 * keyboard2Dest or normal2Dest. These set panel visibility, show or hide the soft input, and call
 * togglePanelAnimator to slide mMainFrame up or down by the panel container's height. A global
 * layout listener measures the keyboard, saves its height so the panel container can match it, and
 * moves the state into or out of TYPE_KEYBORD. AudioMonitorView callbacks swap the text bar for
 * the recording bar, time the clip, and then either cancel it or pass the file to MessageSend on a
 * background thread.
 */
package com.telradex.view.activity.session.main.support

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.CheckableImageButton
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.telradex.IMSDK.imp.FriendImp
import com.telradex.R
import com.telradex.extension.addSimpleTextChange
import com.telradex.extension.hideSoftInput
import com.telradex.extension.isFriendorMe
import com.telradex.extension.showSoftInput
import com.telradex.extension.spGet
import com.telradex.extension.spPut
import com.telradex.extension.toast
import com.telradex.module.tools.MediaRecordManager
import com.telradex.module.tools.Preferences
import com.telradex.module.tools.ThreadPoolManager
import com.telradex.view.activity.contacts.officialAccount.services.TelradexServiceOfficialAccount
import com.telradex.view.activity.session.function.avChat.AVChatProfile
import com.telradex.view.activity.session.function.stickerManager.StickerManager
import com.telradex.view.activity.session.main.SessionActivity
import com.telradex.view.activity.session.messageView.support.MessageViewHelper
import com.telradex.view.widget.AudioMonitorView
import com.telradex.view.widget.FunctionPanel
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.emojiPanel.EmojiPanel
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.io.Serializable

/**
 * mBind supplies the window, session id and type, location, toasts and soft input control.
 * mMainFrame holds the bottom bar and is the view that gets translated. mPanelContainer hosts the
 * three panels and is sized to the keyboard height.
 */
class SessionPanelManager(
        private val mBind: SessionActivity,
        private val mMainFrame: LinearLayout,
        private val mPanelContainer: FrameLayout
) {
    //底部组件
    private val mBtnCheckFunc = mMainFrame.findViewById<CheckableImageButton>(R.id.mBtnCheckFunc)
    /**
     * Hidden as a whole by toggleMultiCheckedControl while messages are being multi-selected.
     */
    private val mBottomContainer = mMainFrame.findViewById<FrameLayout>(R.id.mBottomContainer)
    /**
     * The text bar and the audio bar below it share the same spot, and only one is visible at a
     * time.
     */
    val mBottomChatControl = mMainFrame.findViewById<LinearLayout>(R.id.chat_control)
    private val mEditInput = mBottomChatControl.findViewById<EditText>(R.id.mEditInput)
    private val mBtnSend = mBottomChatControl.findViewById<ImageButton>(R.id.mBtnSend)
    //音频录制
    val mBottomAudioControl = mMainFrame.findViewById<LinearLayout>(R.id.audio_control)
    private val mAudioCancelImage = mBottomAudioControl.findViewById<ImageView>(R.id.mAudioCancelImage)
    /**
     * Its base is set when recording starts, and onComplete reuses that base to compute the clip
     * length.
     */
    val mAudioTimer = mBottomAudioControl.findViewById<Chronometer>(R.id.mAudioTimer)
    val mAudioCancelText = mBottomAudioControl.findViewById<TextView>(R.id.mAudioCancelText)

    //功能面板
    private val mFunctionPanel = mPanelContainer.findViewById<FunctionPanel>(R.id.mFunctionPanel)
    val mEmojiPanel = mPanelContainer.findViewById<EmojiPanel>(R.id.mEmojiPanel)  //表情
    private val mAudioPanel = mPanelContainer.findViewById<LinearLayout>(R.id.mAudioPanel)
    private val mAudioPressImage = mAudioPanel.findViewById<ImageView>(R.id.mAudioPressImage)
    val mAudioPressText = mAudioPanel.findViewById<TextView>(R.id.mAudioPressText)

    //键盘弹出监听
    private val mWindow = mBind.window
    //初始化面板
    var mCurPanelType = PanelType.TYPE_NONE    //默认不显示面板

    //语音功能
    private val mAudioMonitorListener = object : AudioMonitorView.OnListener{
        // The timer base is set to now before the recording starts, so the time elapsed since the
        // base later equals the clip length.
        override fun onPrevStart() {
            //界面切换
            mBottomChatControl.visibility = View.INVISIBLE
            mBottomAudioControl.visibility = View.VISIBLE
            //计时开始
            mAudioTimer.base = SystemClock.elapsedRealtime()
            mAudioTimer.start()
            //录制开始
            MediaRecordManager.instance?.startRecord()
        }
        // Changes only the prompt texts; the bar swap has already happened in onPrevStart.
        override fun onStart() {
            mAudioPressText.text = "松开发送"
            mAudioCancelText.text = "拖动到此处取消发送"
        }
        override fun onLooseCancel() {
            mAudioCancelText.text = "松开取消发送"
        }
        // Restores the text bar and stops the timer. The recorder is cancelled on a new thread so
        // the UI thread is not blocked.
        override fun onCancel() {
            //界面切换
            mAudioPressText.text = "按住说话"
            mBottomChatControl.visibility = View.VISIBLE
            mBottomAudioControl.visibility = View.INVISIBLE
            //计时结束
            mAudioTimer.stop()
            mBind.toast("录音已取消")
            //录制结束
            Thread {
                MediaRecordManager.instance?.cancelRecord()
            }.start()
        }
        // Once the bars are restored, the clip is either discarded or sent, depending on its
        // length and on whether a call is in progress.
        override fun onComplete() {
            //界面切换
            mAudioPressText.text = "按住说话"
            mBottomChatControl.visibility = View.VISIBLE
            mBottomAudioControl.visibility = View.INVISIBLE
            mAudioTimer.stop()
            //录制结束
            val diff = SystemClock.elapsedRealtime() - mAudioTimer.base
            if (diff < 1500) {
                ThreadPoolManager.execute {
                    MediaRecordManager.instance?.cancelRecord()
                }
                mBind.toast("录制时间太短")
                return
            }else if(AVChatProfile.getInstance().isAVChatting()){
                ThreadPoolManager.execute {
                    MediaRecordManager.instance?.cancelRecord()
                }
                mBind.toast("您当前正在进行音视频通话")
                return
            }
            // finishRecord and the send run off the UI thread. If finishRecord yields null,
            // nothing is sent.
            Thread {
                val file = MediaRecordManager.instance?.finishRecord()
                // 录制结束，发送语音消息
                file?.run {
                    // Friend or self sessions send the plain clip. Other sessions attach
                    // messageExt 0 and the coordinates, but only when a location is known;
                    // otherwise they also send the plain clip.
                    if (mBind.sessionId.isFriendorMe()) {
                        MessageSend.sendAudioMessage(mBind.sessionId, mBind.sessionType, this, diff)
                    } else if (mBind.location != null) {
                        val location = mBind.location!!
                        MessageSend.sendAudioMessage(mBind.sessionId, mBind.sessionType, this, diff,
                                hashMapOf("messageExt" to 0, "latitude" to location.latitude, "longitude" to location.longitude))
                    } else {
                        MessageSend.sendAudioMessage(mBind.sessionId, mBind.sessionType, this, diff)
                    }
                }
            }.start()
        }
    }

    /**
     * Zero means no keyboard has been measured yet. The value is loaded from and saved to the
     * "keybord_height" preference.
     */
    private var mKeyboradHeight = 0  //记录键盘的高度

    /**
     * The saved height is applied before the panels are wired, so the first panel opened already
     * matches the keyboard size.
     */
    init {
        //初始化语音管理器
        MediaRecordManager.instance?.init(mBind)

        //初始化键盘相关管理
        mKeyboradHeight = mBind.spGet("keybord_height", 0) as Int
        // Applied only when a positive height was saved earlier. Otherwise the container keeps its
        // layout height until a keyboard is observed.
        if (mKeyboradHeight > 0) {
            val layoutParams = mPanelContainer.layoutParams
            //设置键盘高度一致
            layoutParams.height = mKeyboradHeight
            mPanelContainer.layoutParams = layoutParams
        }
        //设置兼容键盘弹出
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        observeKeyboardHeight()
        initEditText()
        initFunctionPanel()
        initEmojiPanel()
        initAudioPanel()
    }

    /**
     * Sets up the input field so that tapping it brings up the keyboard and so that its content
     * decides whether the send or function button shows.
     */
    private fun initEditText(){
        mEditInput.isCursorVisible = true  //输入框光标
        // On ACTION_DOWN, the keyboard is requested only if it is not already the active state.
        // Returning false lets the EditText still handle the touch itself, such as placing the
        // cursor.
        mEditInput.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (mCurPanelType != PanelType.TYPE_KEYBORD) {
                    mEditInput.isFocusable = true
                    mEditInput.isFocusableInTouchMode = true
                    mEditInput.requestFocus()
                    togglePanel(PanelType.TYPE_KEYBORD)
                }
            }
            false
        }

        // Text that is only whitespace counts as empty. For example, "  " trims to length 0, so
        // the function button stays and the send button stays hidden.
        mEditInput.addSimpleTextChange {
            if (it.trim().length > 0) {
                mBtnSend.visibility = View.VISIBLE
                mBtnCheckFunc.visibility = View.GONE
            } else {
                mBtnSend.visibility = View.GONE
                mBtnCheckFunc.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Builds the grid with 4 columns. It is centered for the self chat and for non-friends, whose
     * shorter lists would otherwise sit to one side.
     */
    private fun initFunctionPanel() {
        if(mBind.sessionId == "${Preferences.getUserAccount()}" || isStrager(mBind.sessionId)) {
            mFunctionPanel.setFunctionsGravity(Gravity.CENTER_HORIZONTAL)
        }
        mFunctionPanel.setColumnCount(4)//4列
        mFunctionPanel.setImageWidthPercent(0.7F)
        mFunctionPanel.setRowMargin(15)    //行间距
        when(mBind.sessionType){
            SessionTypeEnum.P2P -> {
                // The branches are tested in order, and a session that matches several gets the
                // first. Official accounts on either side get image only, strangers get three
                // items, self gets three, and other P2P chats get all eight.
                if(TelradexServiceOfficialAccount.isTelradexOfficialAccount(mBind.sessionId) || TelradexServiceOfficialAccount.isTelradexOfficialAccount(UserMainInfo.myUid))
                {
                    mFunctionPanel.addFunction(R.drawable.chat_button_sendpic, "图片")
                }else if(isStrager(mBind.sessionId)){
                    mFunctionPanel.addFunction(R.drawable.chat_button_sendpic,"图片")
                    mFunctionPanel.addFunction(R.drawable.chat_button_sendcamera,"视频")
                    mFunctionPanel.addFunction(R.drawable.chat_button_sendlocation,"位置")
                }else if(mBind.sessionId == UserMainInfo.myUid) {
                    mFunctionPanel.addFunction(R.drawable.chat_button_sendpic, "图片")
                    mFunctionPanel.addFunction(R.drawable.chat_button_sendcamera, "视频")
                    mFunctionPanel.addFunction(R.drawable.chat_button_sendfile,"文件")
                }else{
                    mFunctionPanel.addFunction(R.drawable.chat_button_sendpic,"图片")
                    mFunctionPanel.addFunction(R.drawable.chat_button_sendcamera,"视频")
                    mFunctionPanel.addFunction(R.drawable.chat_button_sendvoice,"语音通话")
                    mFunctionPanel.addFunction(R.drawable.chat_button_sendvideo,"视频通话")
                    mFunctionPanel.addFunction(R.drawable.chat_button_sendfile,"文件")
                    mFunctionPanel.addFunction(R.drawable.chat_button_sendmoney,"福包")
                    mFunctionPanel.addFunction(R.drawable.chat_button_sendtransfer,"转账")
                    mFunctionPanel.addFunction(R.drawable.chat_button_sendlocation,"位置")
                }
            }
            // Team sessions get six items: no voice call and no transfer. Any other session type
            // leaves the grid empty.
            SessionTypeEnum.Team ->{
                mFunctionPanel.addFunction(R.drawable.chat_button_sendpic,"图片")
                mFunctionPanel.addFunction(R.drawable.chat_button_sendcamera,"视频")
                mFunctionPanel.addFunction(R.drawable.chat_button_sendvideo,"视频通话")
                mFunctionPanel.addFunction(R.drawable.chat_button_sendfile,"文件")
                mFunctionPanel.addFunction(R.drawable.chat_button_sendmoney,"福包")
                mFunctionPanel.addFunction(R.drawable.chat_button_sendlocation,"位置")
            }
            else -> {}
        }

        // Item clicks are handled by the activity.
        mFunctionPanel.setOnItemClickListener(mBind)
    }

    /**
     * True whenever FriendImp does not report the id as a friend.
     */
    private fun isStrager(sessionId:String): Boolean {
        return !FriendImp.isMyFriend(sessionId)
    }

    private fun initEmojiPanel() {
        // The views are filled through a main-looper post, because Android views must be changed
        // on the UI thread.
        StickerManager.initEmojiStickerData(object : StickerManager.callBack {
            override fun onSuccess(stickerListFAV: ArrayList<Serializable>, emojiList: ArrayList<String>, stickerListCock: ArrayList<String>, stickerListBear: ArrayList<String>, stickerListRabbit: ArrayList<String>) {
                //初始化系统的表情科目
                Handler(Looper.getMainLooper()).post {
                    mEmojiPanel.setOnEmojiItemClickListener(mBind)
                    //emojidata 传递内容，7个一行，图标
                    mEmojiPanel.addCategory("emoji", emojiList, 7, arrayOf(R.drawable.nim_emoji_icon_inactive, R.drawable.nim_emoji_icon))
                    // Tabs appear in the order they are added. Emoji use 7 per row and sticker
                    // sets use 4, and each tab gets a pair of drawables for its icon. The "more"
                    // tab has no items.
                    mEmojiPanel.addCategory("ajmd", stickerListCock,4, arrayOf(R.drawable.ajmd_s_normal,R.drawable.ajmd_s_pressed))
                    mEmojiPanel.addCategory("xxy", stickerListBear,4, arrayOf(R.drawable.xxy_s_normal,R.drawable.xxy_s_pressed))
                    mEmojiPanel.addCategory("lt", stickerListRabbit,4, arrayOf(R.drawable.lt_s_normal,R.drawable.lt_s_pressed))
                    mEmojiPanel.addCategory("custom", stickerListFAV,4, arrayOf(R.drawable.love_normal,R.drawable.love_selected))
                    mEmojiPanel.addCategory("more", emptyList(),4, arrayOf(R.drawable.chat_button_gif,R.drawable.chat_button_gif))
                }
            }
        })
    }

    private fun initAudioPanel() {
        // Binds the press image and the cancel image to the listener above, with RECORD_AUDIO as
        // the permission the recorder needs.
        AudioMonitorView.attach(mAudioPressImage, mAudioCancelImage, arrayOf(Manifest.permission.RECORD_AUDIO), mAudioMonitorListener)
    }

    /**
     * The container height is first reset to the keyboard height if it has drifted. The move then
     * depends on the current state: closed, keyboard, or one of the three panels.
     */
    fun togglePanel(destType: PanelType) {
        //修复布局问题
        if (mKeyboradHeight > 0 && mKeyboradHeight != mPanelContainer.height) {
            val layoutParams = mPanelContainer.layoutParams
            layoutParams.height = mKeyboradHeight
            mPanelContainer.layoutParams = layoutParams
        }
        when (mCurPanelType) {
            PanelType.TYPE_NONE -> none2Dest(destType)
            PanelType.TYPE_KEYBORD -> keyboard2Dest(destType)
            else -> normal2Dest(mCurPanelType, destType)
        }
    }

    /**
     * Returns false when nothing is open, so the caller can tell whether this call closed
     * anything.
     */
    fun closeAllPanel(): Boolean {
        if (mCurPanelType == PanelType.TYPE_NONE)
            return false
        togglePanel(PanelType.TYPE_NONE)
        return true
    }

    /**
     * Any open panel or keyboard is closed before the bottom bar is hidden for multi-select.
     */
    fun toggleMultiCheckedControl() {
        if (MessageViewHelper.isMultiChecked) {
            closeAllPanel()
            mBottomContainer.visibility = View.GONE
        } else {
            mBottomContainer.visibility = View.VISIBLE
        }
    }

    /**
     * mCurPanelType is updated only after togglePanelAnimator runs. The animator therefore still
     * sees TYPE_NONE and slides the frame up.
     */
    private fun none2Dest(destType: PanelType) {
        when (destType) {
            PanelType.TYPE_KEYBORD -> {
                //弹出软键盘
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                // The window is set to adjust nothing while the keyboard opens so the layout does
                // not pan. Pan mode is restored 300 ms later.
                mBind.showSoftInput()
                //恢复布局
                mMainFrame.postDelayed({ mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) }, 300)
            }
            PanelType.TYPE_FUNCTION -> {
                mFunctionPanel.visibility = View.VISIBLE
                mEmojiPanel.visibility = View.INVISIBLE
                mAudioPanel.visibility = View.INVISIBLE
                togglePanelAnimator()
            }
            PanelType.TYPE_EMOJI -> {
                mFunctionPanel.visibility = View.INVISIBLE
                mEmojiPanel.visibility = View.VISIBLE
                mAudioPanel.visibility = View.INVISIBLE
                togglePanelAnimator()
            }
            PanelType.TYPE_AUDIO -> {
                mFunctionPanel.visibility = View.INVISIBLE
                mEmojiPanel.visibility = View.INVISIBLE
                mAudioPanel.visibility = View.VISIBLE
                togglePanelAnimator()
            }
            else -> {}
        }
        mCurPanelType = destType
    }

    /**
     * Closing only hides the keyboard. For a panel, the panel is made visible first, the keyboard
     * is hidden, and after 350 ms the frame slides up. The state is set only when that delayed
     * step runs.
     */
    private fun keyboard2Dest(destType: PanelType) {
        when (destType) {
            PanelType.TYPE_NONE -> {
                //关闭软键盘
                mBind.hideSoftInput()
                mCurPanelType = PanelType.TYPE_NONE
                return
            }
            PanelType.TYPE_FUNCTION -> {
                //关闭软键盘，恢复大小，显示面板
                mFunctionPanel.visibility = View.VISIBLE
                mEmojiPanel.visibility = View.INVISIBLE
                mAudioPanel.visibility = View.INVISIBLE
            }
            PanelType.TYPE_EMOJI -> {
                mFunctionPanel.visibility = View.INVISIBLE
                mEmojiPanel.visibility = View.VISIBLE
                mAudioPanel.visibility = View.INVISIBLE
            }
            PanelType.TYPE_AUDIO -> {
                mFunctionPanel.visibility = View.INVISIBLE
                mEmojiPanel.visibility = View.INVISIBLE
                mAudioPanel.visibility = View.VISIBLE
            }
            else -> {}
        }
        //关闭软键盘
        mBind.hideSoftInput()
        //显示其他面板
        mMainFrame.postDelayed({
            // The layout listener may already have reset the state to TYPE_NONE by now. The
            // animator treats NONE and KEYBORD alike, so the slide still goes upward.
            togglePanelAnimator()
            mCurPanelType = destType
        }, 350)
    }

    /**
     * Choosing the panel that is already open closes it: the animator sees a panel state, slides
     * down, and then hides all panels.
     */
    private fun normal2Dest(fromType: PanelType, destType: PanelType) {
        if (fromType == destType) {
            togglePanelAnimator()
            mCurPanelType = PanelType.TYPE_NONE
            return
        }
        when (destType) {
            PanelType.TYPE_NONE -> togglePanelAnimator()
            // The frame slides down first. The keyboard is shown 350 ms later with panning
            // suppressed, and pan mode is restored in the same delayed step.
            PanelType.TYPE_KEYBORD -> {
                togglePanelAnimator()
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                mMainFrame.postDelayed({
                    mBind.showSoftInput()
                    //恢复布局
                    mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                }, 350)
            }
            // The frame is already raised, so panel-to-panel switches only swap visibility, with
            // no animation.
            PanelType.TYPE_FUNCTION -> {
                //切换显示面板
                mFunctionPanel.visibility = View.VISIBLE
                mEmojiPanel.visibility = View.INVISIBLE
                mAudioPanel.visibility = View.INVISIBLE
            }
            PanelType.TYPE_EMOJI -> {
                mFunctionPanel.visibility = View.INVISIBLE
                mEmojiPanel.visibility = View.VISIBLE
                mAudioPanel.visibility = View.INVISIBLE
            }
            PanelType.TYPE_AUDIO -> {
                mFunctionPanel.visibility = View.INVISIBLE
                mEmojiPanel.visibility = View.INVISIBLE
                mAudioPanel.visibility = View.VISIBLE
            }
        }
        mCurPanelType = destType
    }

    /**
     * The slide direction comes from mCurPanelType before the caller updates it. With a container
     * height of 800: from NONE or KEYBORD the frame moves from 0 to -800, and from any panel it
     * moves from -800 to 0, over 260 ms.
     */
    private fun togglePanelAnimator() {
        val startY = if (mCurPanelType != PanelType.TYPE_NONE && mCurPanelType != PanelType.TYPE_KEYBORD) -mPanelContainer.height.toFloat() else 0f
        val endY = if (mCurPanelType == PanelType.TYPE_NONE || mCurPanelType == PanelType.TYPE_KEYBORD) -mPanelContainer.height.toFloat() else 0f
        val animator = ObjectAnimator.ofFloat(mMainFrame, "translationY", startY, endY).setDuration(260)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                if (endY == 0F) {
                    mFunctionPanel.visibility = View.INVISIBLE
                    mEmojiPanel.visibility = View.INVISIBLE
                    mAudioPanel.visibility = View.INVISIBLE
                }
            }
        })
        animator.start()
    }

    /**
     * The height hidden below the visible frame is the screen height minus the frame's bottom
     * edge. For example, with a screen of 1920 and a bottom edge of 1100 the result is 820, which
     * exceeds 480, so the keyboard counts as shown.
     */
    private fun observeKeyboardHeight() {
        val decorView = mWindow.decorView
        val viewTreeObserver = decorView.viewTreeObserver
        //通过观察键盘的弹出事件修改当前滑动状态
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                val metrics = mBind.resources.displayMetrics
                //屏幕高度
                val screenHeight = metrics.heightPixels
                //当前界面可视区域大小
                mWindow.decorView.getWindowVisibleDisplayFrame(r)
                val curComputedHeight = screenHeight - r.bottom
                //被遮挡的高度超过屏幕四分之一时视为软键盘弹出
                if (curComputedHeight > screenHeight / 4) {
                    mKeyboradHeight = curComputedHeight
                    mBind.spPut("keybord_height", mKeyboradHeight)
                    // Every layout pass with a large enough hidden height both saves the height
                    // and forces the keyboard state, whatever was set before.
                    mCurPanelType = PanelType.TYPE_KEYBORD
                } else if (mCurPanelType == PanelType.TYPE_KEYBORD) {
                    // The state drops to NONE only when it was KEYBORD, so an open panel is not
                    // reset by layout passes.
                    mCurPanelType = PanelType.TYPE_NONE
                }
            }
        })
    }

    /**
     * TYPE_NONE and TYPE_KEYBORD both count as the frame sitting low. The other three mean the
     * frame is raised over a visible panel.
     */
    enum class PanelType{ TYPE_FUNCTION, TYPE_EMOJI, TYPE_AUDIO, TYPE_KEYBORD, TYPE_NONE }
}
