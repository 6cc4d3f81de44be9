package com.telradex.view.activity.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.toast
import com.telradex.redux.action.PaymentActionCreator
import com.telradex.redux.reduce.PaymentReduce
import com.telradex.redux.state.StringState
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_alipay_account_edit.*

/**
 * 编辑提现用的支付宝账号；保存结果也会送到 WithDrawToAlipay，由它刷新账号
 */
class AlipayAccountEditActivity : BaseActivity() {

    private var mAccount = ""

    override fun getLayoutId(): Int = R.layout.activity_alipay_account_edit

    override fun parseIntent() {
        mAccount = intent.getStringExtra("account") ?: ""
    }

    override fun initViews() {
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
                .addTitleText("支付宝账号")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
                .apply()
        et_alipay_account.setText(mAccount)
        et_alipay_account.setSelection(mAccount.length)
        tv_alipay_account_save.setOnClickListener {
            val account = et_alipay_account.text.toString().trim()
            if (account.isEmpty()) {
                toast("支付宝账户为空")
                return@setOnClickListener
            }
            PaymentActionCreator.updataAlipayAccount(account)
        }
    }

    override fun onStateChange(state: State) {
        if (state is StringState && state.type == PaymentReduce.ACTION_UPDATA_ALIPAY_ACCOUNT) {
            runOnUiThread {
                if (state.result == State.RESULT_SUCCESS) {
                    toast("支付宝账户修改成功")
                    finish()
                } else {
                    toast("支付宝账户修改失败")
                }
            }
        }
    }

    companion object {
        fun start(ctx: Context, account: String) {
            ctx.startActivity(Intent(ctx, AlipayAccountEditActivity::class.java).putExtra("account", account))
        }
    }
}
