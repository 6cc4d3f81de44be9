/*
 * Runs a money transfer to the user of a chat session and then posts a transfer message into that
 * session. A single SafeKeybordView is switched between two modes. In amount mode it edits
 * mTvAmount and shows a send button. In password mode it edits mPayEditView inside
 * mPasswordInputContainer. Sending first asks PaymentActionCreator whether a pay password is set,
 * then routes through fingerprint or password entry to executeTransfer. The outcome comes back
 * through onStateChange, where success sends the chat message and closes the screen.
 */
package com.telradex.view.activity.session.function.transfer

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.extension.hideSoftInput
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.module.imp.GeneralImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.PaymentActionCreator
import com.telradex.redux.action.RedPackageActionCreator
import com.telradex.redux.reduce.PaymentReduce
import com.telradex.redux.reduce.RedPackageReduce
import com.telradex.redux.state.SimpleState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.general.PasswordInputActivity
import com.telradex.view.activity.session.customMsgAttachment.data.TransferData
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.widget.TwoDecimalTextWatcher
import com.telradex.view.widget.circleView.CircleImageView
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.dialog.TelradexTouchInputDialog
import com.telradex.view.widget.safe.FingerPrintHelper
import com.telradex.view.widget.safePay.PayPasswordEditView
import com.telradex.view.widget.safePay.SafeKeybordView
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style

class SendTransferActivity : BaseActivity() {
    companion object {
        /**
         * The "session_id" extra key must match the one read in parseIntent.
         */
        fun start(context: Context, uid: String) {
            context.startActivity(Intent(context, SendTransferActivity::class.java).apply {
                putExtra("session_id", uid)
            })
        }
    }

    /**
     * Session uid from start. It is used for the avatar and name lookup, the mobile lookup and as
     * the target of the transfer message.
     */
    private lateinit var mSessionID: String
    private lateinit var mMobile:String

    override fun parseIntent() {
        mSessionID = intent.getStringExtra("session_id")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_send_transfer
    }

    private fun initTitle() {
        CommonToolbar.Builder(this)
                .setStatusBarStyle(Style.TRANSPARENT)
                .setBackgroundColorResource(R.color.green)
                .setTextColorRes(R.color.white)
                .addTitleText("转账")
                .addLeftIcon(1, R.drawable.ic_back_white, 15, 15, View.OnClickListener {
                    finish()
                })
                .addRightIcon(2, R.drawable.general_send, 15, 15, View.OnClickListener {
                    // The toolbar send icon runs the same handler as the keyboard's send button,
                    // so both paths get the same amount check.
                    findViewById<SafeKeybordView>(R.id.mSafeKeybord).callFabOnClick()
                    hideSoftInput()
                })
                .apply()
    }

    override fun initViews() {
        initTitle()
        // Local user info is used here only for display; avatar and name are set only when each is
        // non-null.
        val userInfoFromLocal = IMUserImp.getUserInfoFromLocal(mSessionID)
        userInfoFromLocal?.let {
            it.avatar?.let { Glide.with(this).load(it).into(findViewById<CircleImageView>(R.id.mIvAvatar)) }
        }
        userInfoFromLocal?.let {
            it.name?.let { findViewById<TextView>(R.id.mNickName).text = it }
        }


        // Tapping the amount switches back to amount mode. It highlights the amount card, rebinds
        // the keyboard to the amount, shows the send button, allows a decimal point and hides the
        // password row. onBackPressed reuses this through callOnClick.
        findViewById<TextView>(R.id.mTvAmount).setOnClickListener {
            hideSoftInput()
            findViewById<CardView>(R.id.mCvInputAmount).setCardBackgroundColor(ContextCompat.getColor(this@SendTransferActivity, R.color.purple))
            findViewById<CardView>(R.id.mCvInputMark).setCardBackgroundColor(ContextCompat.getColor(this@SendTransferActivity, R.color.white))
            findViewById<SafeKeybordView>(R.id.mSafeKeybord).bind(findViewById<TextView>(R.id.mTvAmount))
            findViewById<SafeKeybordView>(R.id.mSafeKeybord).setFabVisible(true)
            findViewById<SafeKeybordView>(R.id.mSafeKeybord).setNumberDecimal(true)
            findViewById<LinearLayout>(R.id.mPasswordInputContainer).visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.mTvAmount).addTextChangedListener(TwoDecimalTextWatcher.getTextView(findViewById<TextView>(R.id.mTvAmount)))
        // Returning false leaves the touch unconsumed, so the EditText still gets focus and cursor
        // handling after the remark card is highlighted.
        findViewById<EditText>(R.id.mEtMark).setOnTouchListener { view, motionEvent ->
            findViewById<CardView>(R.id.mCvInputAmount).setCardBackgroundColor(ContextCompat.getColor(this@SendTransferActivity, R.color.white))
            findViewById<CardView>(R.id.mCvInputMark).setCardBackgroundColor(ContextCompat.getColor(this@SendTransferActivity, R.color.purple))
            false
        }
        findViewById<PayPasswordEditView>(R.id.mPayEditView).setBorderColorRes(R.color.gray_999)
        findViewById<PayPasswordEditView>(R.id.mPayEditView).setPasswordColorRes(R.color.purple)
        // Calls executeTransfer with no argument, so the password is read from this view's text.
        findViewById<PayPasswordEditView>(R.id.mPayEditView).setInputCompleteListener(object : PayPasswordEditView.OnInputCompleteListener{
            override fun onInputComplete(s: String) {
                executeTransfer()
            }
        })

        // The keyboard starts in amount mode, matching the visible layout.
        findViewById<SafeKeybordView>(R.id.mSafeKeybord).bind(findViewById<TextView>(R.id.mTvAmount))
        findViewById<SafeKeybordView>(R.id.mSafeKeybord).setFabImageRes(R.drawable.general_send)
        findViewById<SafeKeybordView>(R.id.mSafeKeybord).setFabClickListener(View.OnClickListener {
            // Blank amounts and ones that parse to zero, such as "0" or "0.00", get a tip. "0.01"
            // passes, and then the pay-password check is requested, with its answer arriving in
            // onStateChange.
            if (findViewById<TextView>(R.id.mTvAmount).text.isNullOrBlank() || findViewById<TextView>(R.id.mTvAmount).text.toString().toDouble() == 0.0) {
                tips(msg = "请输入有效金额")
            } else {
                PaymentActionCreator.isInitPwd()
            }
        })
        // This dialog is shown only while a fingerprint check is pending.
        touchDialog = TelradexTouchInputDialog(this)
    }

    /**
     * mMobile is lateinit and is set only when the user info, local or fetched from the server,
     * has a mobile. If it is missing, executeTransfer looks it up again and shows a tip instead of
     * sending when it is still absent.
     */
    override fun initData() {
        // The lookup is asynchronous, and mMobile is assigned only when the returned user has a
        // mobile.
        IMUserImp.fetchUserInformation(mSessionID) {
            it?.mobile?.let { mMobile = it }
        }
    }

    @RequiresApi(23)
    override fun onStateChange(state: State) {
        when (state) {
            is SimpleState -> {
                when (state.type) {
                    PaymentReduce.ACTION_IS_INIT_PWD -> {
                        // These branches show dialogs, toasts and views, so they run on the UI
                        // thread.
                        runOnUiThread {
                            when (state.data) {
                                ServerCodeType.CODE_0200 -> {
                                    // Fingerprint is offered only when a KEY_TOUCH_PAY entry is
                                    // stored; otherwise the password row is shown directly.
                                    if (Preferences.containsKey(Preferences.KEY_TOUCH_PAY)) {
                                        touchDialog?.show()
                                        // When the callback fires, the dialog is dismissed and
                                        // identification cancelled first. A non-null resultStr is
                                        // passed to executeTransfer as the password. A null result
                                        // shows a toast chosen by resultStatus and falls back to
                                        // the password row.
                                        GeneralImp.identifyFinger(this, Preferences.KEY_TOUCH_PAY_KEY, Preferences.KEY_TOUCH_PAY, 2, null, { resultStatus, resultStr ->
                                            touchDialog?.dismiss()
                                            GeneralImp.cancelIdentifyFinger()
                                            if (resultStr != null) {
                                                executeTransfer(resultStr)
                                            } else {
                                                toast(if (resultStatus == FingerPrintHelper.FINGER_RESULT_FAILURE_TOMUCH_TIMES) "指纹识别错误次数过多，请输入密码" else "指纹验证启动失败，请输入密码")
                                                showPasswordInputControl()
                                            }
                                        })
                                    } else {
                                        showPasswordInputControl()
                                    }
                                }
                                // CODE_1502 offers to set a pay password, and any other code shows
                                // a server-busy tip.
                                ServerCodeType.CODE_1502 -> {
                                    showInitPayPasswordDialog()
                                }
                                else -> {
                                    tips(msg = "服务器繁忙")
                                }
                            }
                        }
                    }
                }
            }
            is StringState -> {
                when (state.type) {
                    RedPackageReduce.ACTION_TRANSFER -> {
                        // The transfer result is handled 300 ms later on the main looper.
                        Handler(Looper.getMainLooper()).postDelayed({
                            when (state.msg) {
                                ServerCodeType.CODE_200 -> {
                                    // realTransfer rebuilds amount and remark from the current
                                    // field text, so the chat message repeats what executeTransfer
                                    // sent.
                                    realTransfer();
                                    finish()
                                }
                                else -> {
                                    // Known failure codes map to specific tips, and any other code
                                    // gets a generic failure tip.
                                    tips(msg = 
                                    when (state.msg) {
                                        ServerCodeType.CODE_604 -> "不能低于0.01元" //转账金额小于0.01元
                                        ServerCodeType.CODE_607 -> "余额不足"
                                        ServerCodeType.CODE_602 -> "用户不存在" //用户不存在
                                        ServerCodeType.CODE_402 -> "账户错误"  //账户错误
                                        ServerCodeType.CODE_609 -> "密码错误"  //密码错误
                                        else -> {
                                            "转账失败"
                                        }
                                    })
                                }
                            }
                        }, 300)
                    }
                }
            }
        }
    }

    /**
     * pwd carries the fingerprint result string. When it is null, the digits typed into
     * mPayEditView are used. An empty remark is replaced by the default remark text.
     */
    fun executeTransfer(pwd: String? = null) {
        if (!::mMobile.isInitialized) {
            // Falls back to the local cache in case the fetch in initData has not filled mMobile
            // yet.
            IMUserImp.getUserInfoFromLocal(mSessionID)?.mobile?.let { mMobile = it }
        }
        if (!::mMobile.isInitialized) {
            tips(msg = "用户不存在")
            return
        }
        RedPackageActionCreator.transfer(mMobile,
                findViewById<TextView>(R.id.mTvAmount).text.toString().toDouble(),
                if (findViewById<EditText>(R.id.mEtMark).text.toString().length == 0) "转账" else findViewById<EditText>(R.id.mEtMark).text.toString(),
                pwd ?: findViewById<PayPasswordEditView>(R.id.mPayEditView).text.toString())
    }

    /**
     * Created in initViews and shown or dismissed only around fingerprint identification.
     */
    var touchDialog: TelradexTouchInputDialog? = null

    private fun realTransfer() {
        // Uses the same amount parse and default remark as executeTransfer, so the two must be
        // changed together.
        val transferData = TransferData(findViewById<TextView>(R.id.mTvAmount).text.toString().toDouble(),
                (if (findViewById<EditText>(R.id.mEtMark).text.toString().length == 0) "转账" else findViewById<EditText>(R.id.mEtMark).text.toString()))
        MessageSend.sendTransferMessage(mSessionID, transferData)
    }

    fun showInitPayPasswordDialog() {
        // On confirm, the password-setup screen opens in init mode and any partly typed password
        // is cleared.
        TelradexTextDialog.init(this)
                .setDialogCenterText("您暂未设置支付密码, 是否前往设置?")
                .setRightButton("确认") { _, dialog ->
                    PasswordInputActivity.start(this, 0, PasswordInputActivity.TYPE_PASSWORD_INIT)
                    findViewById<PayPasswordEditView>(R.id.mPayEditView).clear()
                    dialog.dismiss()
                }
                .show()
    }

    /**
     * 显示支付密码控件
     */
    fun showPasswordInputControl() {
        // Mirror of the amount click. It clears old digits, binds the keyboard to the password
        // view, hides the send button, disallows a decimal point and shows the row.
        findViewById<PayPasswordEditView>(R.id.mPayEditView).clear()
        findViewById<SafeKeybordView>(R.id.mSafeKeybord).bind(findViewById<PayPasswordEditView>(R.id.mPayEditView))
        findViewById<SafeKeybordView>(R.id.mSafeKeybord).setFabVisible(false)
        findViewById<SafeKeybordView>(R.id.mSafeKeybord).setNumberDecimal(false)
        findViewById<LinearLayout>(R.id.mPasswordInputContainer).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any fingerprint identification still running, so its callback does not act on a
        // destroyed screen.
        GeneralImp.cancelIdentifyFinger()
    }

    override fun onBackPressed() {
        // While the password row is visible, back returns to amount mode instead of leaving the
        // screen.
        if (findViewById<LinearLayout>(R.id.mPasswordInputContainer).visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.mTvAmount).callOnClick()
        } else {
            super.onBackPressed()
        }
    }
}
