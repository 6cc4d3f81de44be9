package com.telradex.view.activity.general

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.toast
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.PaymentActionCreator
import com.telradex.redux.reduce.PaymentReduce
import com.telradex.redux.state.SimpleState
import com.telradex.view.activity.profile.ForgetPayPasswordActivity
import com.telradex.view.adapter.KeyBoardAdapter
import com.telradex.view.widget.safePay.PayPasswordEditView
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_password_input.*

/**
 * 支付密码：TYPE_PASSWORD_INPUT 输入后以 "password" 返回；TYPE_PASSWORD_INIT 输入两次后设置支付密码
 */
class PasswordInputActivity : BaseActivity() {

    private var mType = TYPE_PASSWORD_INPUT
    private var mFirstInput: String? = null

    override fun getLayoutId(): Int = R.layout.activity_password_input

    override fun parseIntent() {
        mType = intent.getIntExtra("type", TYPE_PASSWORD_INPUT)
    }

    override fun initViews() {
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
                .addTitleText(if (mType == TYPE_PASSWORD_INIT) "设置支付密码" else "输入支付密码")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
                .apply()
        tv_password_input_title.text = if (mType == TYPE_PASSWORD_INIT) "请设置6位数字支付密码" else "请输入支付密码"
        tv_password_input_forget.visibility = if (mType == TYPE_PASSWORD_INIT) View.GONE else View.VISIBLE
        tv_password_input_forget.setOnClickListener { ForgetPayPasswordActivity.start(this) }
        bindKeyboard(this, pev_password_input, gv_password_input_keyboard)
        pev_password_input.setInputCompleteListener(object : PayPasswordEditView.OnInputCompleteListener {
            override fun onInputComplete(password: String) {
                if (mType == TYPE_PASSWORD_INIT) onInitInput(password)
                else {
                    setResult(Activity.RESULT_OK, Intent().putExtra("password", password))
                    finish()
                }
            }
        })
    }

    private fun onInitInput(password: String) {
        pev_password_input.clear()
        val first = mFirstInput
        when {
            first == null -> {
                mFirstInput = password
                tv_password_input_title.text = "请再次输入支付密码"
            }
            first == password -> PaymentActionCreator.initSettingPwd(password)
            else -> {
                mFirstInput = null
                tv_password_input_title.text = "请设置6位数字支付密码"
                toast("两次输入的密码不一致")
            }
        }
    }

    override fun onStateChange(state: State) {
        if (mType != TYPE_PASSWORD_INIT || state !is SimpleState || state.type != PaymentReduce.ACTION_INIT_SETTING_PWD) return
        runOnUiThread {
            if (state.result == State.RESULT_SUCCESS) {
                // Pay flows read this flag to tell whether a pay password exists.
                Preferences.saveInt(Preferences.KEY_PWD_INIT, 1)
                toast("支付密码设置成功")
                setResult(Activity.RESULT_OK, Intent().putExtra("password", mFirstInput))
                finish()
            } else {
                mFirstInput = null
                tv_password_input_title.text = "请设置6位数字支付密码"
                toast("支付密码设置失败")
            }
        }
    }

    companion object {
        const val TYPE_PASSWORD_INPUT = 1
        const val TYPE_PASSWORD_INIT = 2

        /** Keys of the number pad; index 11 is the delete key of KeyBoardAdapter. */
        private val KEYS = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "")

        /**
         * Wires the number pad to the password field; shared with PasswordPayInputActivity.
         */
        fun bindKeyboard(activity: Activity, target: PayPasswordEditView, keyboard: android.widget.GridView) {
            keyboard.adapter = KeyBoardAdapter(activity, KEYS)
            keyboard.setOnItemClickListener { _, _, position, _ ->
                val text = target.text.toString()
                when {
                    position == 11 -> if (text.isNotEmpty()) target.setText(text.dropLast(1))
                    KEYS[position].isNotEmpty() -> target.append(KEYS[position])
                }
            }
        }

        fun start(activity: Activity, requestCode: Int, type: Int = TYPE_PASSWORD_INPUT) {
            activity.startActivityForResult(Intent(activity, PasswordInputActivity::class.java).putExtra("type", type), requestCode)
        }
    }
}
