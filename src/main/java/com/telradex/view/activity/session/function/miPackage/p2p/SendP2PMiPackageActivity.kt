/*
 * Collects an amount and an optional note on a custom secure keyboard, then authorises the payment
 * by fingerprint or by typed password. The keyboard's send button first validates the amount, then
 * asks PaymentActionCreator whether a pay password exists. The answer comes back through
 * onStateChange and leads to fingerprint identification, the bottom password input or a prompt to
 * set a password. Once a password is available, executeSendP2PMiPackage either sends the package
 * message or, in award mode, returns amount, note and password to the caller. The type read in
 * parseIntent drives the title, whether the note card shows and every branch, so it must be set
 * before initViews runs.
 */
package com.telradex.view.activity.session.function.miPackage.p2p

import android.app.Activity
import android.content.Intent
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.view.View

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.extension.gone
import com.telradex.extension.hideSoftInput
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.module.imp.GeneralImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.PaymentActionCreator
import com.telradex.redux.reduce.PaymentReduce
import com.telradex.redux.reduce.RedPackageReduce
import com.telradex.redux.state.SimpleState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.general.PasswordInputActivity
import com.telradex.view.activity.session.main.support.MessageSend
import com.telradex.view.widget.TwoDecimalTextWatcher
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.dialog.TelradexTouchInputDialog
import com.telradex.view.widget.safe.FingerPrintHelper
import com.telradex.view.widget.safePay.PayPasswordEditView
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_send_p2p_mi_package.*

/**
 *
 * 单聊发红包页面
 */
class SendP2PMiPackageActivity : BaseActivity() {

    // Holds one of the companion constants and falls back to TYPE_MI_PACKAGE when the intent
    // carries no "type" extra.
    private var type = TYPE_MI_PACKAGE
    private lateinit var mSessionID: String
    // Stays null until initViews creates it; it is shown only while fingerprint identification
    // runs.
    var touchDialog: TelradexTouchInputDialog? = null
    override fun parseIntent() {
        intent.apply {
            // These keys match the extras written by start.
            mSessionID = getStringExtra("session_id")
            this@SendP2PMiPackageActivity.type = getIntExtra("type", TYPE_MI_PACKAGE)
        }
    }

    private fun initTitle() {
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.green)
                .setStatusBarStyle(Style.TRANSPARENT)
                .setTextColorRes(R.color.white)
                .addTitleText(getShowTitle())
                .addLeftIcon(1, R.drawable.ic_back_white, 15, 15, { finish() })
                .addRightIcon(2, R.drawable.general_send, 15, 15, {
                    // The toolbar send icon reuses the keyboard's send handler, so both entry
                    // points run the same amount check.
                    mSafeKeybord.callFabOnClick()
                    hideSoftInput(this)
                })
                .apply()
    }


    // Besides returning the title, award mode replaces the note hint here, so mEtMark must already
    // be inflated when initTitle runs.
    private fun getShowTitle(): String {
        return when (type) {
            TYPE_AWARD -> {
                mEtMark.hint = "说出你想说出的话(字数限制为16个字以内)"
                "打赏"
            }
            TYPE_SQUARE_PAY -> {
                "付费查看设置"
            }
            else -> {
                "发福包"
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_send_p2p_mi_package
    }

    override fun initViews() {
        initTitle()
        // Tapping the amount switches the keyboard back to decimal amount entry and hides the
        // password container. onBackPressed triggers this same click to leave password entry.
        mTvAmount.setOnClickListener {
            hideSoftInput(this)
            mCvInputAmount.setCardBackgroundColor(ContextCompat.getColor(this, R.color.purple))
            mCvInputMark.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white))
            mSafeKeybord.bind(mTvAmount)
            mSafeKeybord.setFabVisible(true)
            mSafeKeybord.setNumberDecimal(true)
            mPasswordInputContainer.visibility = View.INVISIBLE
        }
        mTvAmount.addTextChangedListener(TwoDecimalTextWatcher.getTextView(mTvAmount))
        // Returning false lets the touch carry on to the field's default handling, so the note
        // still gains focus and the caret.
        mEtMark.setOnTouchListener { v, event ->
            mCvInputAmount.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white))
            mCvInputMark.setCardBackgroundColor(ContextCompat.getColor(this, R.color.purple))
            false
        }
        mPayEditView.setBorderColorRes(R.color.gray_999)
        mPayEditView.setPasswordColorRes(R.color.purple)
        // The completed text s is not used; executeSendP2PMiPackage reads the password from
        // mPayEditView itself.
        mPayEditView.setInputCompleteListener(object : PayPasswordEditView.OnInputCompleteListener {
            override fun onInputComplete(s: String) {
                executeSendP2PMiPackage()
            }
        })
        mSafeKeybord.bind(mTvAmount)
        mSafeKeybord.setFabImageRes(R.drawable.general_send)
        // Square pay only needs non-blank text. The other modes also reject a zero value, so
        // "0.00" parses to 0.0 and shows the tip.
        mSafeKeybord.setFabClickListener(View.OnClickListener {
            if (type == TYPE_SQUARE_PAY) {
                if (mTvAmount.text.isNullOrBlank()) {
                    tips(this, message = "请输入有效金额")
                } else {
                    goFinishWithResult()
                }
            } else {
                if (mTvAmount.text == null || mTvAmount.text.isBlank() || mTvAmount.text.toString().toDouble() == 0.0) {
                    tips(this, message = "请输入有效金额")
                } else {
                    // The answer arrives asynchronously in onStateChange as a SimpleState of type
                    // ACTION_IS_INIT_PWD.
                    PaymentActionCreator.isInitPwd()
                }
            }
        })
        // Square pay mode has no note card, and its send goes straight to goFinishWithResult
        // without asking for a password.
        if (type == TYPE_SQUARE_PAY) {
            gone(mCvInputMark)
        }
        touchDialog = TelradexTouchInputDialog(this)
    }

    // pwd is passed only by the fingerprint path; when it is null the password is taken from
    // mPayEditView. Any type other than the two handled does nothing here.
    fun executeSendP2PMiPackage(pwd: String? = null) {
        when (type) {
            TYPE_MI_PACKAGE -> {
                // An empty note is replaced by a default greeting before the message is sent with
                // the parsed amount.
                MessageSend.sendP2PMiPackageMessage(mSessionID, pwd
                        ?: mPayEditView.text.toString(), if (mEtMark.text.isNullOrEmpty()) "吃好喝好福包到！" else mEtMark.text.toString(), mTvAmount.text.toString().toDouble())
            }
            TYPE_AWARD -> {
                // In award mode nothing is sent from here. The amount, note and password go
                // back to the caller, which performs the payment.
                goFinishWithResult(pwd ?: mPayEditView.text.toString())
            }
            else -> {
            }
        }
    }


    // Used by square pay mode, so the returned password is whatever mPayEditView currently holds.
    private fun goFinishWithResult() {
        goFinishWithResult(mPayEditView.text.toString())
    }

    // The caller receives "money" as a Double, "msg" as the raw note text and "password", together
    // with RESULT_OK.
    private fun goFinishWithResult(pwd: String) {
        val intent = Intent()
        intent.putExtra("money", mTvAmount.text.toString().toDouble())
        intent.putExtra("msg", mEtMark.text.toString())
        intent.putExtra("password", pwd)
        setResult(RESULT_OK, intent)
        finish()
    }

    @RequiresApi(23)
    override fun onStateChange(state: State) {
        // Both branches wrap their work in runOnUiThread, so views are touched on the main thread
        // whichever thread delivers the state.
        if (state is SimpleState) {
            if (state.type == PaymentReduce.ACTION_IS_INIT_PWD) {
                runOnUiThread {
                    when {
                        state.data == ServerCodeType.CODE_0200 -> {//支付密码已初始化
                            // Fingerprint is offered only when KEY_TOUCH_PAY is stored; otherwise
                            // the password input opens at once.
                            if (Preferences.containsKey(Preferences.KEY_TOUCH_PAY)) {
                                touchDialog?.show()
                                // A non-null pwd means identification succeeded and supplied the
                                // password. Otherwise i tells too many failed attempts apart from
                                // a failure to start, and both cases fall back to the typed
                                // password.
                                GeneralImp.identifyFinger(this, Preferences.KEY_TOUCH_PAY_KEY, Preferences.KEY_TOUCH_PAY, 2, null) { i, pwd ->
                                    touchDialog?.dismiss()
                                    // Identification is cancelled after every result, so no
                                    // listener stays active after the dialog closes.
                                    GeneralImp.cancelIdentifyFinger()
                                    if (pwd != null) {
                                        executeSendP2PMiPackage(pwd)
                                    } else {
                                        toast(if (i == FingerPrintHelper.FINGER_RESULT_FAILURE_TOMUCH_TIMES) "指纹识别错误次数过多，请输入密码" else "指纹验证启动失败，请输入密码")
                                        showBottomPasswordInputControl()
                                    }
                                }
                            } else {
                                showBottomPasswordInputControl()
                            }
                        }
                        state.data == ServerCodeType.CODE_1502 -> {//支付密码未初始化
                            showInitPayPasswordDialog()
                        }
                        else -> {//服务器繁忙
                            tips(this, message = "服务器繁忙")
                        }
                    }
                }
            }
        } else if (state is StringState) {
            if (state.type == RedPackageReduce.ACTION_SEND_ENVELOPE) {
                runOnUiThread {
                    // CODE_200 closes the screen. Known error codes map to specific messages, and
                    // any other code shows the generic send failure.
                    if (state.msg == ServerCodeType.CODE_200) {
                        finish()
                    } else {
                        val msg = when (state.msg) {
                            ServerCodeType.CODE_607 -> {//余额不足
                                "余额不足"
                            }
                            ServerCodeType.CODE_604 -> {
                                "每人最小金额不能低于0.01元"
                            }
                            ServerCodeType.CODE_602 -> {
                                "用户不存在"
                            }
                            ServerCodeType.CODE_609 -> {
                                "密码错误"
                            }
                            else -> {
                                "福包发送失败"
                            }
                        }
                        tips(this, message = msg)
                    }
                }
            }
        }
    }

    // Clearing old digits and hiding the send button means only a fresh, complete password entry
    // can trigger the send. Decimal keys are turned off for the password.
    fun showBottomPasswordInputControl() {
        mPayEditView.clear()
        mSafeKeybord.bind(mPayEditView)
        mSafeKeybord.setFabVisible(false)
        mSafeKeybord.setNumberDecimal(false)
        mPasswordInputContainer.visibility = View.VISIBLE
    }

    fun showInitPayPasswordDialog() {
        TelradexTextDialog.init(this)
                .setDialogCenterText("您暂未设置支付密码, 是否前往设置?")
                .setRightButton("确认", { _, dialog ->
                    PasswordInputActivity.start(this, 0, PasswordInputActivity.TYPE_PASSWORD_INIT)
                    mPayEditView.clear()
                    dialog.dismiss()
                }).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any fingerprint identification still running when the screen is destroyed.
        GeneralImp.cancelIdentifyFinger()
    }

    override fun onBackPressed() {
        // While the password input is visible, Back returns to amount entry instead of closing the
        // screen.
        if (mPasswordInputContainer.visibility == View.VISIBLE) {
            mTvAmount.callOnClick()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val TYPE_MI_PACKAGE = 1
        const val TYPE_AWARD = 2
        const val TYPE_SQUARE_PAY = 3

        /**
         * The screen is always started for a result. With the default requestCode of -1, Android
         * delivers no result to the caller, so callers that need the award or square pay result
         * must pass a code of zero or more.
         */
        fun start(context: Activity,
                  uid: String, type: Int = TYPE_MI_PACKAGE, requestCode: Int = -1) {
            val intent = Intent(context, SendP2PMiPackageActivity::class.java)
            intent.putExtra("session_id", uid)
            intent.putExtra("type", type)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
