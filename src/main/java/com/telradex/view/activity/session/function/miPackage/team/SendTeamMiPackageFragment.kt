/*
 * Collects an amount, a package count and an optional note for a team package through a custom
 * keypad that is bound to whichever field was tapped last, then passes the values to the listener.
 * The keypad's floating button checks the amount and the count, then either sends at once with an
 * empty password or calls PaymentActionCreator.isInitPwd(). notifyStatusInputPayPassword rebinds
 * the keypad to the password field, and completing that field calls performSendMiPackage. Each
 * text change recomputes mTotalAmount, and that is the amount later sent.
 */
package com.telradex.view.activity.session.function.miPackage.team

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseFragment
import com.telradex.base.reduce.State
import com.telradex.extension.exception
import com.telradex.extension.gone
import com.telradex.extension.hideSoftInput
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.redux.action.PaymentActionCreator
import com.telradex.view.widget.safePay.PayPasswordEditView
import com.telradex.view.widget.safePay.SafeKeybordView
import kotlinx.android.synthetic.main.fragment_send_mi_package.*

//发红包
@SuppressLint("ValidFragment")
class SendTeamMiPackageFragment(private val memberCount: Int, val type: SendTeamMiPackageFragment.Type, val listener: SendTeamMiPackageFragment.OnMiPackageSendListener, val needCheckPwd: Boolean = true) : BaseFragment(), TextWatcher {


    // The type picks the amount label, the count title, whether the note card shows, and the type
    // code passed to onSend.
    enum class Type {
        LUCKY,
        STABLE,
        FORWARD_LUCKY
    }

    // Recomputed by afterTextChanged on every edit, so a send uses the total as of the last change
    // to either field.
    private var mTotalAmount: Double = 0.0

    override fun initViews(view: View) {
        //输入金额
        mTvAmount.setOnClickListener {
            mCvInputAmount.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.purple))
            mCvInputCount.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
            mCvInputMark.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
            // Keypad presses now go to the amount field, and decimals are allowed here but not for
            // the count.
            mSafeKeybord.bind(mTvAmount)
            mSafeKeybord.setFabVisible(true)
            mSafeKeybord.setNumberDecimal(true)
            (context as Activity).hideSoftInput()
            // Hiding the password container leaves password mode; closePayAction relies on this
            // click handler to do that.
            mPasswordInputContainer.visibility = View.INVISIBLE
        }

        // The same watcher is added to the count field below, so an edit in either field
        // recomputes the total.
        mTvAmount.addTextChangedListener(this)

        mTvType.text = if (type == SendTeamMiPackageFragment.Type.STABLE) "单个金额" else "总金额"

        //输入个数
        mTvMiPackageCount.setOnClickListener {
            (context as Activity).hideSoftInput()
            mCvInputAmount.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
            mCvInputCount.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.purple))
            mCvInputMark.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
            mSafeKeybord.bind(mTvMiPackageCount)
            mSafeKeybord.setFabVisible(true)
            mSafeKeybord.setNumberDecimal(false)
            mPasswordInputContainer.visibility = View.INVISIBLE
        }

        mTvMiPackageCount.addTextChangedListener(this)

        //根据类型设置个数标题，备注框的选择效果
        if (type == SendTeamMiPackageFragment.Type.FORWARD_LUCKY) {
            mTvTeamTotalCount.text = "个数"
            // With the note card hidden, the default note is sent unless mEtMark already holds
            // text.
            mCvInputMark.gone()
        } else {
            mTvTeamTotalCount.text = "福包个数 (本群共${memberCount}人)"
        }
        mEtMark.setOnTouchListener { v, event ->
            mCvInputAmount.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
            mCvInputCount.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
            mCvInputMark.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.purple))
            // Returning false lets the EditText handle the touch as usual, so the system keyboard
            // still opens for the note.
            false
        }

        //密码输入效果 支付按钮
        mPayEditView.setBorderColorRes(R.color.gray_999)
        mPayEditView.setPasswordColorRes(R.color.purple)
        // Called with no argument, so the password is read from mPayEditView.
        mPayEditView.setInputCompleteListener {
            performSendMiPackage()
        }

        // Binds the amount field at start, so the keypad edits the amount first.
        mSafeKeybord.bind(mTvAmount)
        mSafeKeybord.setFabImageRes(R.drawable.general_send)
        mSafeKeybord.setFabClickListener {

            // "0.00" parses to 0.0 and is rejected the same way as blank input.
            if (mTvAmount.text.isNullOrBlank() || mTvAmount.text.toString().toDouble() == 0.0) {
                (context as Activity).tips(msg = "请输入有效金额")
                return@setFabClickListener
            }
            if (mTvMiPackageCount.text.isNullOrBlank() || mTvMiPackageCount.text.toString().toInt() == 0) {
                (context as Activity).tips(msg = "请输入有效数量")
                return@setFabClickListener
            }
            if (!needCheckPwd) {
                // An empty, non-null password is passed, so the password field's content is not
                // used.
                performSendMiPackage("")
                return@setFabClickListener
            }
            PaymentActionCreator.isInitPwd()
        }
    }

    override fun onStateChange(state: State) {
    }

    /**
     * 发送福包
     * pwd 为空时取密码输入框的内容
     */
    fun performSendMiPackage(pwd: String? = null) {
        // STABLE sends code 2 and any other type sends 1; with a per-package amount of 1.5 and a
        // count of 4, the amount sent is 6.0.
        listener.onSend(if (type == SendTeamMiPackageFragment.Type.STABLE) 2 else 1, pwd
                ?: mPayEditView.text.toString(), mTotalAmount, mTvMiPackageCount.text.toString().toInt(), if (mEtMark.text.isNullOrEmpty()) "吃好喝好福包到！" else mEtMark.text.toString())
    }

    /**
     * 密码输入框显示时 关闭密码输入框
     * @return Boolean 是否已关闭
     */
    fun closePayAction(): Boolean {
        // Returns true only when password entry is showing, after a simulated tap on the amount
        // field hides it and rebinds the keypad.
        if (mPasswordInputContainer.visibility == View.VISIBLE) {
            mTvAmount.callOnClick()
            return true
        }
        return false
    }

    /**
     * 触发发送按钮的点击
     */
    fun handleInputPayPassword() {
        // Runs the same validation and send path as tapping the keypad's floating button.
        mSafeKeybord.callFabOnClick()
    }

    /**
     * 状态为可输入支付密码
     */
    fun notifyStatusInputPayPassword() {
        exception {
            //显示输入密码状态
            mPayEditView.clear()
            // Clearing first removes digits left from an earlier attempt, then the keypad types
            // into the password field with its send button hidden.
            mSafeKeybord.bind(mPayEditView)
            mSafeKeybord.setFabVisible(false)
            mSafeKeybord.setNumberDecimal(false)
            mPasswordInputContainer.visibility = View.VISIBLE
        }
    }

    interface OnMiPackageSendListener {

        /**
         * encryptPassword receives either an empty string or the raw text of the password field.
         */
        fun onSend(type: Int, encryptPassword: String, amount: Double, num: Int, mark: String)

    }

    override fun afterTextChanged(s: Editable?) {

        try {
            // Caps the count at the group size: 12 with 10 members becomes "10", and setting the
            // text runs this watcher again.
            if (mTvMiPackageCount.text.toString().isNotEmpty() && mTvMiPackageCount.text.toString().toInt() > memberCount) {
                mTvMiPackageCount.text = memberCount.toString()
            }

            mTotalAmount = when (type) {
                SendTeamMiPackageFragment.Type.LUCKY -> {
                    if (mTvAmount.text.isNotEmpty()) {
                        mTvAmount.text.toString().toDouble()
                    } else {
                        0.0
                    }
                }
                SendTeamMiPackageFragment.Type.FORWARD_LUCKY -> {
                    if (mTvAmount.text.isNotEmpty()) {
                        mTvAmount.text.toString().toDouble()
                    } else {
                        0.0
                    }
                }
                SendTeamMiPackageFragment.Type.STABLE -> {
                    if (mTvAmount.text.isNotEmpty() && mTvMiPackageCount.text.isNotEmpty()) {
                        // STABLE treats the amount as a per-package value: 2.5 × 3 gives a total
                        // of 7.5.
                        mTvAmount.text.toString().toDouble() * mTvMiPackageCount.text.toString().toInt()
                    } else {
                        0.0
                    }
                }
            }

            // Shown with two decimals after the currency sign, so 7.5 displays as "¥7.50".
            mTvTotalAmount.text = "\u00A5${"%.2f".format(mTotalAmount)}"
        } catch (e: Exception) {
            // Parse failures, such as a count too large for Int, show a toast and leave
            // mTotalAmount and its label unchanged.
            ActivityTaskStack.getTop().toast("输入数值过大")
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        s?.apply {
            // Keeps at most two decimals: "3.456" becomes "3.45".
            if (toString().contains(".") && length - 1 - toString().indexOf(".") > 2) {
                mTvAmount.text = toString().subSequence(0, toString().indexOf(".") + 3)
            }

            var tempStr = toString().trim().substring(0)
            if (tempStr == ".") {
                // A lone "." becomes "0.".
                mTvAmount.text = "0$this"
            }

            // A leading zero followed by a digit collapses to the zero: "05" becomes "0", while
            // "0.5" is kept.
            if (toString().startsWith("0") && toString().trim().length > 1) {
                tempStr = toString().substring(1, 2)
                if (tempStr != ".") {
                    mTvAmount.text = subSequence(0, 1)
                }
            }
        }

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun getLayoutRes(): Int {
        // Supplies the layout whose synthetic view properties are used above.
        return R.layout.fragment_send_mi_package
    }
}
