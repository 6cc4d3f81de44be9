/*
 * Lets the user withdraw wallet balance to an Alipay account. On start it requests the bound
 * account and the balance, and the replies come back through onStateChange as StringState or
 * GenericState and are rendered on the UI thread. A withdrawal passes local checks, then a name
 * dialog, a password-state query, PasswordInputActivity and finally onActivityResult, which sends
 * the request. totalMoney, alipayAccountName and isPause carry state between these asynchronous
 * steps.
 */
package com.telradex.view.activity.profile

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.data.code.ServerCodeType
import com.telradex.extension.askInvalid
import com.telradex.extension.convert2Float
import com.telradex.extension.disContent
import com.telradex.extension.exception
import com.telradex.extension.getInput
import com.telradex.extension.getTextArea
import com.telradex.extension.toast
import com.telradex.redux.action.PaymentActionCreator
import com.telradex.redux.reduce.PaymentReduce
import com.telradex.redux.state.GenericState
import com.telradex.redux.state.SimpleState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.general.PasswordInputActivity
import com.telradex.view.widget.TwoDecimalTextWatcher
import com.telradex.view.widget.dialog.TelradexEditDialog
import com.telradex.view.widget.toolbar.CommonToolbar
import kotlinx.android.synthetic.main.activity_with_draw_to_alipay.*

/**@class WithDrawToAlipay 文件描述: 零钱提现到支付宝
 */
class WithDrawToAlipay : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_with_draw_to_alipay

    override fun initViews() {
        CommonToolbar.Builder(this)
                .addTitleText("钱包提现")
                .addGeneralBackIcon(R.drawable.ic_back, View.OnClickListener { onBackPressed() })
                .apply()
        // Both requests fire without waiting; their results arrive later in renderStringState and
        // renderGeneralState.
        PaymentActionCreator.getAlipayAccount()
        PaymentActionCreator.getBalance()
        // The watcher is built from the same money field it is attached to.
        et_with_draw_to_alipay_money.addTextChangedListener(TwoDecimalTextWatcher.getEditText(et_with_draw_to_alipay_money))
    }

    override fun onStateChange(state: State) {
        when (state) {
            is StringState -> renderStringState(state)
            is GenericState<*> -> renderGeneralState(state)
            is SimpleState -> renderSimpleState(state)
        }
    }

    /**
     * 是否处于暂停状态
     * **/
    var isPause = false

    override fun onResume() {
        super.onResume()
        // Cleared on resume so that password-state replies can again open the password screen.
        isPause = false
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    private fun renderSimpleState(state: SimpleState){
        when(state.type){
            PaymentReduce.ACTION_IS_INIT_PWD->{
                runOnUiThread{
                    if(state.result==State.RESULT_SUCCESS){
                        // A reply that arrives while paused is dropped, and the user has to start
                        // the withdrawal again.
                        if(!isPause){
                            when(state.data){
                                // A CODE_0200 reply opens the screen under REQUEST_PASSWORD_INPUT.
                                // CODE_1502 opens it under REQUEST_PASSWORD_INIT, and any other
                                // data does nothing. Only REQUEST_PASSWORD_INPUT is handled in
                                // onActivityResult.
                                ServerCodeType.CODE_0200->{
                                   PasswordInputActivity.start(this,RequestCode.REQUEST_PASSWORD_INPUT,PasswordInputActivity.TYPE_PASSWORD_INPUT)
                                }
                                ServerCodeType.CODE_1502->{
                                    PasswordInputActivity.start(this,RequestCode.REQUEST_PASSWORD_INIT,PasswordInputActivity.TYPE_PASSWORD_INIT)
                                }
                            }
                        }
                    }else{
                        toast("服务器繁忙，请稍后再试")
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun renderGeneralState(state: GenericState<*>) {
        when (state.type) {
            PaymentReduce.ACTION_GET_BALANCE
                -> {
                if (state.result == State.RESULT_SUCCESS) {
                    runOnUiThread {
                        // The data is cast to a map keyed by "money". totalMoney keeps its string
                        // form, so 12.5f becomes "12.5", which onWithDraw later parses back as the
                        // upper limit.
                        val map = state.data as Map<String, Float>
                        totalMoney = map.get("money").toString()
                        tv_with_draw_to_alipay_total.text = "全部金额" + map.get("money") + "元"
                    }
                }
            }
        }
    }

    /**
     * 用于记录账户总数**/
    var totalMoney = "0"

    // Takes a View so it can serve as a click handler. It fills the field with the last balance
    // received, or "0" before any reply.
    fun onWithDrawAllToAlipay(view: View) {
        et_with_draw_to_alipay_money.setText(totalMoney)
    }

    private fun renderStringState(state: StringState) {
        runOnUiThread {
            when (state.type) {
                PaymentReduce.ACTION_GET_ALIPAY_ACCOUNT, PaymentReduce.ACTION_UPDATA_ALIPAY_ACCOUNT -> {
                    // Fetching and updating the account share this rendering, and the result flag
                    // is passed to disContent together with the message.
                    tv_with_draw_to_alipay.text = disContent(state.msg, state.result == State.RESULT_SUCCESS, "")
                }
                // Only successful results are reported; state.msg carries the server code that
                // notifyToUser maps to a message.
                PaymentReduce.ACTION_WITH_DRAW_TO_ALIPAY -> {
                    if (state.result == State.RESULT_SUCCESS) {
                        notifyToUser(state)
                    }
                }
            }
        }
    }

    /**
     * 通知用户提现结果
     * **/
    private fun notifyToUser(state: StringState) {
        // The balance is re-fetched so that totalMoney matches the server after the withdrawal,
        // and the input is cleared.
        PaymentActionCreator.getBalance()
        et_with_draw_to_alipay_money.setText("")
        state.msg.let {
            // Each listed code has its own text; any other code shows the generic failure text.
            toast(when (it) {
                ServerCodeType.CODE_200 -> "提现成功"
                ServerCodeType.CODE_608 -> "提现正在审核"
                ServerCodeType.CODE_607 -> "余额不足"
                ServerCodeType.CODE_402 -> "支付宝账号格式错误"
                ServerCodeType.CODE_604 -> "提现金额不能小于1元"
                ServerCodeType.CODE_609 -> "支付密码不对"
                ServerCodeType.CODE_602 -> "用户钱包不存在"
                else -> "提现失败"
            })
        }
    }

    fun onAlipayEdit(view: View) {
        AlipayAccountEditActivity.start(this, tv_with_draw_to_alipay.getTextArea())
    }

    /**
     * 支付宝账户名称**/
    var alipayAccountName = ""

    fun onWithDraw(view: View) {
        // Checks and messages are paired by position. For example, with totalMoney "10", an input
        // of 12 fails with "超出可提现范围" and 0.5 fails with "可提现金额最少1元".
        val withDraw = convert2Float(et_with_draw_to_alipay_money.getInput())
        askInvalid(listOf(
                tv_with_draw_to_alipay.getTextArea().isEmpty(),
                withDraw > totalMoney.toFloat(),
                withDraw < 1f
        ), listOf(
                "支付宝账户为空",
                "超出可提现范围",
                "可提现金额最少1元"
        )) { isInvalid, msg ->
            if (isInvalid) {
                toast(msg)
                return@askInvalid
            }
            // Reached only when none of the three checks hold.
            showNameInputDialog()
        }
    }

    private fun showNameInputDialog() {
        TelradexEditDialog
                .init(this)
                .setEditInputType(TelradexEditDialog.InputType.TYPE_NORMAL)
                .setEditHintText("请输入绑定支付宝账户的姓名(可选填)")
                .setRightButton("确认") { _, text, dialog ->
                    alipayAccountName = text
                    dialog.dismiss()
                    // Confirming stores the typed name, which may be empty, then continues to the
                    // password step.
                    PaymentActionCreator.isInitPwd()
                }
                .setCancel {
                    // Cancelling does not stop the withdrawal; it clears the name so that a name
                    // from an earlier attempt is not sent.
                    alipayAccountName = ""
                    PaymentActionCreator.isInitPwd()
                }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            RequestCode.REQUEST_PASSWORD_INPUT->{
                if(resultCode== Activity.RESULT_OK&&data != null){
                    // The password comes back in the "password" extra, and nothing is sent if it
                    // is missing.
                    val pwd = data.getStringExtra("password")
                    pwd?.let {
                        exception {
                            // The amount is read again from the field at this point, using
                            // getTextArea rather than the getInput used during validation.
                            PaymentActionCreator.withdraw(alipayAccountName, tv_with_draw_to_alipay.getTextArea(), convert2Float(et_with_draw_to_alipay_money.getTextArea()), it)
                        }
                    }
                }
            }
        }
    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, WithDrawToAlipay::class.java))
        }
    }
}
