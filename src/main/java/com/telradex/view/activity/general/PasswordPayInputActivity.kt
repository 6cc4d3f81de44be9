package com.telradex.view.activity.general

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.view.activity.profile.ForgetPayPasswordActivity
import com.telradex.view.widget.safePay.PayPasswordEditView
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_password_input.*

/**
 * 支付时输入支付密码，以 "password" 返回给调用页
 */
class PasswordPayInputActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_password_input

    override fun initViews() {
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
                .addTitleText("支付")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
                .apply()
        tv_password_input_title.text = "请输入支付密码"
        tv_password_input_forget.setOnClickListener { ForgetPayPasswordActivity.start(this) }
        PasswordInputActivity.bindKeyboard(this, pev_password_input, gv_password_input_keyboard)
        pev_password_input.setInputCompleteListener(object : PayPasswordEditView.OnInputCompleteListener {
            override fun onInputComplete(password: String) {
                setResult(Activity.RESULT_OK, Intent().putExtra("password", password))
                finish()
            }
        })
    }

    override fun onStateChange(state: State) {
    }

    companion object {
        fun start(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, PasswordPayInputActivity::class.java), requestCode)
        }
    }
}
