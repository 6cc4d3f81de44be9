/*
 * Hosts the account security screen, with switches for fingerprint payment and fingerprint unlock,
 * a change-password dialog and a link to urgent contacts. Turning on a switch first checks
 * fingerprint support, then gets a password and verifies it through PaymentImp.checkPayPwd, then
 * enrolls a fingerprint with GeneralImp.identifyFinger while touchDialog is shown. A switch only
 * ends up checked when that enrollment callback reports success. Turning a switch off removes its
 * two Preferences keys. A password change reported through onStateChange also clears the
 * fingerprint-unlock keys.
 */
package com.telradex.view.activity.profile

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.widget.SwitchCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.data.code.ServerCodeType
import com.telradex.extension.exception
import com.telradex.extension.pwdReg
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.PaymentImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.UserActionCreator
import com.telradex.redux.state.SimpleState
import com.telradex.view.activity.general.BrowserActivity
import com.telradex.view.activity.general.PasswordInputActivity
import com.telradex.view.widget.NoLineCllikcSpan
import com.telradex.view.widget.dialog.TelradexEditDialog
import com.telradex.view.widget.dialog.TelradexTouchInputDialog
import com.telradex.view.widget.dialog.base.Dialog
import com.telradex.view.widget.safe.FingerPrintHelper
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style

class AccountSafeActivity : BaseActivity() {
    /**
     * Stays null if the FingerPrintHelper constructor throws inside exception in initViews;
     * checkIsSupportFinger then treats the device as having no fingerprint hardware.
     */
    var fingerHelper: FingerPrintHelper? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_account_safe
    }

    /**
     * One shared dialog is shown during both enrollments; each flow sets its own cancel handler
     * just before showing it.
     */
    var touchDialog: TelradexTouchInputDialog? = null
    /**
     * Built lazily on the first onMTPassword call and reused after that, so the typed fields must
     * be cleared by hand.
     */
    private var mDialog: Dialog? = null

    private val touchPayTxt = "开启后，可通过验证指纹快速完成付款，同意《指纹相关协议》"
    private val touchUnlockTxt = "设置后，可保护聊天记录隐私信息，同意《指纹相关协议》"

    /**
     * Unlock flow, step two. Verifies the login password, then enrolls the fingerprint under the
     * unlock keys, passing the typed password to identifyFinger.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun showInputPasswordDialog() {
        var dialog = TelradexEditDialog(this)
        // The 16-character cap matches the upper length named in the password-rule message in
        // checkInvalid.
        dialog.setMaxLength(16)
        dialog.setEditHintText("请输入登陆密码")
        dialog.setEditInputType(TelradexEditDialog.InputType.TYPE_PASSWORD)

        dialog.setRightButton { _, inputText, confirmDialog ->
            if (inputText.isEmpty()) {
                toast("密码不能为空")
            } else {
                PaymentImp.checkPayPwd(inputText, "login") { code, data ->
                    runOnUiThread {
                        confirmDialog.dismiss()
                        if (code == ServerCodeType.CODE_200 && data) {
                            // Cancelling mid-enrollment stops the pending identification and
                            // leaves the unlock switch unchecked.
                            touchDialog?.setCancel { v, dialog ->
                                GeneralImp.cancelIdentifyFinger()
                                toast("指纹解锁开启失败")
                                findViewById<SwitchCompat>(R.id.switch_finger_unlock).isChecked = false
                                dialog.dismiss()
                            }
                            touchDialog?.show()
                            GeneralImp.identifyFinger(this, Preferences.KEY_TOUCH_UNLOCK_KEY, Preferences.KEY_TOUCH_UNLOCK, 1, inputText, { code, msg ->
                                touchDialog?.dismiss()
                                GeneralImp.cancelIdentifyFinger()
                                // A null msg is treated as failure; any non-null msg is the only
                                // path that checks the unlock switch.
                                if (msg == null) {
                                    toast("指纹解锁开启失败")
                                } else {
                                    findViewById<SwitchCompat>(R.id.switch_finger_unlock).isChecked = true
                                }
                            })
                        } else {
                            toast("密码校验失败")
                        }
                    }
                }
            }
        }
        dialog.show()
    }

    /**
     * Runs block only when the helper reports 1. Results of -1, 0, null, or any API level below M
     * show a toast and do nothing more.
     */
    fun checkIsSupportFinger(block: () -> Unit) {
        var message: String

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val checkResult = fingerHelper?.checkFingerprintAvailable(this)
            when {
                checkResult == -1 -> message = "该设备尚未检测到指纹硬件"
                checkResult == 0 -> message = "您还未录制指纹，请去设置中添加指纹"
                checkResult == 1 -> {
                    block()
                    return
                }
                else -> message = "该设备尚未检测到指纹硬件"
            }
        } else {
            message = "该设备尚未检测到指纹硬件"
        }

        toast(message)
    }

    /**
     * NewApi is suppressed because the switch listeners call checkIsSupportFinger, which calls the
     * M-only showInputPasswordDialog; checkIsSupportFinger only runs its block on M or higher.
     */
    @SuppressLint("NewApi")
    override fun initViews() {
        exception {
            fingerHelper = FingerPrintHelper(this)
        }
        CommonToolbar.Builder(this)
                .setTextColorRes(R.color.black)
                .addTitleText("账号与安全")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { finish() })
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .apply()

        findViewById<SwitchCompat>(R.id.switch_finger_pay).forbidTouchMove()
        // By the time onClick runs, the switch has already flipped, so isChecked here is the state
        // the user asked for.
        findViewById<SwitchCompat>(R.id.switch_finger_pay).setOnClickListener {
            if (findViewById<SwitchCompat>(R.id.switch_finger_pay).isChecked) {
                checkIsSupportFinger {
                    // Payment enrollment goes on asynchronously in onActivityResult after the
                    // password screen returns.
                    PasswordInputActivity.start(this, RequestCode.REQUEST_PASSWORD_INPUT, PasswordInputActivity.TYPE_PASSWORD_INPUT)
                }
            } else {
                Preferences.remove(Preferences.KEY_TOUCH_PAY)
                Preferences.remove(Preferences.KEY_TOUCH_PAY_KEY)
            }
            // Always unchecks after a tap, including a tap that turned the feature off. The switch
            // can only turn on later, from a successful enrollment callback.
            findViewById<SwitchCompat>(R.id.switch_finger_pay).isChecked = false
        }

        findViewById<SwitchCompat>(R.id.switch_finger_unlock).forbidTouchMove()
        findViewById<SwitchCompat>(R.id.switch_finger_unlock).setOnClickListener {
            if (findViewById<SwitchCompat>(R.id.switch_finger_unlock).isChecked) {
                checkIsSupportFinger {
                    showInputPasswordDialog()
                }
            } else {
                Preferences.remove(Preferences.KEY_TOUCH_UNLOCK)
                Preferences.remove(Preferences.KEY_TOUCH_UNLOCK_KEY)
            }
            findViewById<SwitchCompat>(R.id.switch_finger_unlock).isChecked = false
        }
        touchDialog = TelradexTouchInputDialog(this)

        // On open, each switch shows whether its enrollment key is stored.
        findViewById<SwitchCompat>(R.id.switch_finger_pay).isChecked = Preferences.containsKey(Preferences.KEY_TOUCH_PAY)
        findViewById<SwitchCompat>(R.id.switch_finger_unlock).isChecked = Preferences.containsKey(Preferences.KEY_TOUCH_UNLOCK)

        // 20 is the index of the opening bracket in touchPayTxt, so the agreement title from that
        // bracket to the end becomes the tappable, tinted span.
        findViewById<TextView>(R.id.tv_touch_pay_txt).renderTouchSpannableString(touchPayTxt, 20, {
            BrowserActivity.start(this, BrowserActivity.TYPE_FINGER_AGREEMENT)
        })
        // For touchUnlockTxt the bracket sits at index 18, two characters earlier because its
        // leading sentence is shorter.
        findViewById<TextView>(R.id.tv_touch_unlock_txt).renderTouchSpannableString(touchUnlockTxt, 18, {
            BrowserActivity.start(this, BrowserActivity.TYPE_FINGER_AGREEMENT)
        })
    }

    // Swallow drag gestures so the switch only reacts to taps
    private fun SwitchCompat.forbidTouchMove() {
        // Returning true for ACTION_MOVE consumes drags, so a swipe cannot toggle the switch; down
        // and up fall through and still produce a click.
        setOnTouchListener {
            view, motionEvent ->
            motionEvent.action == MotionEvent.ACTION_MOVE
        }
    }

    /**
     * Splits txt at centerIndex: characters before it are grey, and the rest is both clickable and
     * purple. centerIndex must be between 0 and txt.length, or setSpan throws.
     */
    private fun TextView.renderTouchSpannableString(txt: String, centerIndex: Int, click: () -> Unit) {
        val spanText = SpannableString(txt)
        spanText.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, centerIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanText.setSpan(object : NoLineCllikcSpan() {
            override fun onClick(widget: View) {
                click()
            }
        }, centerIndex, txt.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanText.setSpan(ForegroundColorSpan(Color.parseColor("#c1a4f7")), centerIndex, txt.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = spanText
        // Without LinkMovementMethod, the click span would never receive touches.
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Payment flow, step two. Takes the password returned by PasswordInputActivity, verifies it as
     * a payment password, and enrolls the fingerprint under the pay keys.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode.REQUEST_PASSWORD_INPUT) {
            // A cancelled input, or one with no intent, does nothing; the switch was already reset
            // to unchecked.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val password = data.getStringExtra("password")
                password?.let {
                    password ->
                    PaymentImp.checkPayPwd(password, "pay") { code, data ->
                        runOnUiThread {
                            if (code == ServerCodeType.CODE_200 && data) {
                                // Unlike the unlock flow, cancelling here also removes the pay
                                // keys, in case enrollment stored them partway.
                                touchDialog?.setCancel { v, dialog ->
                                    GeneralImp.cancelIdentifyFinger()
                                    toast("设置指纹支付失败")
                                    findViewById<SwitchCompat>(R.id.switch_finger_pay).isChecked = false
                                    Preferences.remove(Preferences.KEY_TOUCH_PAY)
                                    Preferences.remove(Preferences.KEY_TOUCH_PAY_KEY)
                                    dialog.dismiss()
                                }
                                touchDialog?.show()
                                GeneralImp.identifyFinger(this, Preferences.KEY_TOUCH_PAY_KEY, Preferences.KEY_TOUCH_PAY, 1, password, { code, msg ->
                                    touchDialog?.dismiss()
                                    GeneralImp.cancelIdentifyFinger()
                                    // Non-null msg is success, mirroring the unlock callback.
                                    if (msg != null) {
                                        findViewById<SwitchCompat>(R.id.switch_finger_pay).isChecked = true
                                    } else {
                                        toast("设置指纹支付失败")
                                    }
                                })
                            } else {
                                toast("支付密码校验失败")
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any identification still pending if the screen closes during enrollment.
        GeneralImp.cancelIdentifyFinger()
    }

    override fun onStateChange(state: State) {
        // Only SimpleState is handled here; it is read as the result of changePassword.
        if (state is SimpleState) {
            renderPasswordChange(state)
        }
    }

    private fun renderPasswordChange(state: SimpleState) {
        runOnUiThread {
            // After a successful change, fingerprint unlock is turned off by removing its keys.
            // That enrollment was set up with the old login password. The unlock switch itself is
            // not refreshed here.
            if (state.result == State.RESULT_SUCCESS) {
                mDialog?.dismiss()
                Preferences.remove(Preferences.KEY_TOUCH_UNLOCK)
                Preferences.remove(Preferences.KEY_TOUCH_UNLOCK_KEY)
                tips("提示", "密码修改成功")
            } else {
                // Any non-success result shows the wrong-old-password message, whatever the cause.
                toast("旧密码错误")
            }
        }
    }

    fun onMTPassword(view: View) {
        // The close button clears both fields before dismissing, so a reopened dialog starts
        // empty.
        if (mDialog == null) {
            mDialog = Dialog.Builder(this)
                .setContentView(R.layout.dialog_mt_password)
                .setOnClickListener(R.id.iv_mt_password_close, View.OnClickListener {
                    (mDialog!!.getView(R.id.et_dialog_mt_password_old) as EditText).setText("")
                    (mDialog!!.getView(R.id.et_dialog_mt_password_new) as EditText).setText("")
                    mDialog!!.dismiss()
                })
                .create()
        }
        (mDialog!!.getView(R.id.iv_mt_password_submit) as TextView).setOnClickListener(View.OnClickListener {
            val oldPwd = (mDialog!!.getView(R.id.et_dialog_mt_password_old) as EditText).text.toString()
            val newPwd = (mDialog!!.getView(R.id.et_dialog_mt_password_new) as EditText).text.toString()
            // On valid input, the fields are cleared at once; the dialog stays open until
            // renderPasswordChange sees success.
            if (checkInvalid(oldPwd, newPwd)) {
                UserActionCreator.changePassword(oldPwd, newPwd)
                (mDialog!!.getView(R.id.et_dialog_mt_password_old) as EditText).setText("")
                (mDialog!!.getView(R.id.et_dialog_mt_password_new) as EditText).setText("")
            }
        })
        mDialog?.show()
    }

    /**
     * Returns true only when every rule passes; otherwise it toasts the first rule that failed.
     * The order matters: with old "abcd1234" and new "abcd1234", the same-password message is
     * shown before any check of the new password. With both fields empty, only the empty-old
     * message appears.
     */
    private fun checkInvalid(oldPwd: String, newPwd: String): Boolean {
        val message = when {
            oldPwd.isEmpty() -> "旧密码不能为空"
            oldPwd.length < 8 -> "旧密码长度不能少于8位"
            oldPwd == newPwd -> "新密码不能和旧密码一样"
            newPwd.isEmpty() -> "新密码不能为空"
            newPwd.length < 8 -> "新密码长度不能少于8位"
            // Runs only once both lengths are at least 8; pwdReg then decides the rest.
            !newPwd.pwdReg() -> "密码不能含有空格，且字母和数字均需包含，长度是8-16位"
            else -> return true
        }
        toast(message)
        return false
    }

    fun onUrgent(view: View) {
        UrgentContactActivity.start(view.context)
    }

    companion object {
        /**
         * Starts the screen with no extras, from any Context.
         */
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, AccountSafeActivity::class.java))
        }
    }
}
