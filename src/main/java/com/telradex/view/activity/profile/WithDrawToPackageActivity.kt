/*
 * Shows one screen for two money flows, chosen by an intent extra: moving earned profit into the
 * wallet, or recharging through Alipay. initViews configures the labels for the chosen mode and
 * requests the current balance. Later results arrive through onStateChange, which dispatches on
 * the state class to a render method that updates the views on the main thread. onWithDraw
 * validates the typed amount and then dispatches a transfer or recharge action. Its outcome comes
 * back through the same state path.
 */
package com.telradex.view.activity.profile

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.ProxyDetails
import com.telradex.extension.askInvalid
import com.telradex.extension.gone
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.extension.visible
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.LogImp
import com.telradex.mvp.contract.WalletContract
import com.telradex.mvp.presenter.WalletPresenter
import com.telradex.redux.action.PaymentActionCreator
import com.telradex.redux.action.ProxyActionCreator
import com.telradex.redux.reduce.PaymentReduce
import com.telradex.redux.reduce.ProxyReduce
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.FloatState
import com.telradex.redux.state.GenericState
import com.telradex.redux.state.StringState
import com.telradex.view.general.AliPayThread
import com.telradex.view.widget.TwoDecimalTextWatcher
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.toolbar.CommonToolbar
import kotlinx.android.synthetic.main.activity_with_draw_to_package.*

class WithDrawToPackageActivity : BaseActivity(), WalletContract.View {
    override fun showLoading() {}

    override fun dismissLoading() {}

    override fun success(type: Int, msg: Any) {}

    override fun error(type: Int, data: Any) {}

    // Compared only against TYPE_WITHDRAW and TYPE_RECHARGE. Any other value leaves the toolbar
    // title empty and makes onWithDraw do nothing.
    var type = 0
    // Selects both where the balance comes from (proxy details or left profit) and the source code
    // sent with a transfer.
    var isProxy = false
    // Kept as text so the "all" button can copy it into the field unchanged. It starts at "0", so
    // until a balance arrives any positive withdrawal fails the over-balance check.
    var leftProfit = "0"
    val walletPresenter: WalletPresenter by lazy { WalletPresenter() }
    override fun getLayoutId() = R.layout.activity_with_draw_to_package
    // Reads the extras written by start. A launch without them falls back to type 0 and a
    // non-proxy balance.
    override fun parseIntent() {
        type = intent.getIntExtra("type", 0)
        isProxy = intent.getBooleanExtra("proxy", false)

    }


    override fun initViews() {
        // Paired with detachView in onDestroy.
        walletPresenter.attachView(this)
        var title = ""
        ed_with_draw_to_package_money.addTextChangedListener(TwoDecimalTextWatcher.getEditText(ed_with_draw_to_package_money))
        if (type == TYPE_WITHDRAW) {
            title = "提现"
            tv_with_draw_to_confirm.text = "转入钱包"
            ed_with_draw_to_package_money.hint = "请输入转入钱包金额"
            tv_with_draw_to_package_all.setOnClickListener {
                ed_with_draw_to_package_money.setText(leftProfit)
            }
            gone(tv_tips)
        } else if (type == TYPE_RECHARGE) {
            rl_with_draw_tips.visibility = View.GONE
            ed_with_draw_to_package_money.hint = "请输入充值金额"
            title = "充值"
            tv_with_draw_to_confirm.text = "充值"
            visible(tv_tips)
        }
        CommonToolbar.Builder(this)
                .addTitleText(title)
                .addLeftIcon(1, R.drawable.ic_back, 15, 15) {

                    finish()
                }
                .setTextColorRes(R.color.black)
                .apply()


        // Initial balance request. The reply arrives later as a CommonState for proxies or a
        // FloatState otherwise.
        if (isProxy) {
            ProxyActionCreator.getProxyDetails()
        } else
            PaymentActionCreator.getLeftProfit()
    }


    // Each branch returns after rendering, so one state is handled by at most one render method.
    // State classes not listed here are ignored.
    override fun onStateChange(state: State) {
        when (state) {
            is FloatState -> {
                renderIncome(state)
                return
            }
            is StringState -> {
                renderStringState(state)
                return
            }
            is GenericState<*> -> {
                renderGeneralState(state)
                return
            }
            is CommonState<*> -> {
                renderCommonState(state)
                return
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun renderCommonState(state: CommonState<*>) {
        // Only a successful proxy-details result is handled. A failure leaves the previous balance
        // and label in place.
        if (state.type == ProxyReduce.ACTION_GET_PROXY_DETAILS && state.result == State.RESULT_SUCCESS)
            runOnUiThread {
                try {
                    // If the cast or text update throws, the exception is logged and leftProfit
                    // keeps its old value.
                    val proxyDetails = state.data as ProxyDetails
                    leftProfit = "${proxyDetails.leftProfit}"
                    tv_with_draw_to_package_tips.text = "全部收益余额" + proxyDetails.leftProfit + "元"
                } catch (e: Exception) {
                    LogImp.logException(e)
                }
            }
    }

    private fun renderGeneralState(state: GenericState<*>) {
        if (state.type == PaymentReduce.ACTION_RECHARGE) {
            runOnUiThread {
                if (state.result == State.RESULT_SUCCESS) {
                    // On success the data is read as a string map, and its "alipay_param" entry is
                    // handed to the payment thread.
                    val map = state.data as Map<String, String>

                    val aliPayThread = AliPayThread(this, map["alipay_param"]!!) {
                        // The payment callback is posted back to the main thread before its result
                        // is interpreted and the dialog is shown.
                        runOnUiThread {
                            GeneralImp.dealAlipayResult(it) {
                                tips(this, "提示", "支付成功")
                            }
                        }
                    }
                    aliPayThread.start()
                } else
                    tips(this, "提示", "获取充值信息失败")
            }
        }
    }

    private fun renderStringState(state: StringState) {
        if (state.type == PaymentReduce.ACTION_TRANSFER_TO_WALLET)
            runOnUiThread {
                if (state.result == State.RESULT_SUCCESS) {
                    // After a successful transfer the field is cleared and the balance is fetched
                    // again, so the next limit check uses the reduced amount.
                    ed_with_draw_to_package_money.setText("")
                    if (isProxy) {
                        ProxyActionCreator.getProxyDetails()
                    } else
                        PaymentActionCreator.getLeftProfit()
                } else {
                    // Failure text is taken from the state message.
                    tips(this, "提示", state.msg)
                }
            }

    }

    override fun onDestroy() {
        super.onDestroy()
        walletPresenter.detachView()
    }

    @SuppressLint("SetTextI18n")
    private fun renderIncome(state: FloatState) {
        // Only the left-profit result updates the balance. Other FloatState types fall through
        // with no effect.
        if (state.type == PaymentReduce.ACTION_GET_LEFT_PROFIT)
            runOnUiThread {
                leftProfit = "${state.data}"
                tv_with_draw_to_package_tips.text = "全部收益余额" + leftProfit + "元"

            }
    }


    fun onWithDraw(view: View) {
        val text = ed_with_draw_to_package_money.text.toString()

        // Example with leftProfit "12.5": "20" fails the third check; "0" and "0.00" parse to 0f
        // and fail the fourth; "12.5" passes all checks and opens the confirm dialog.
        if (type == TYPE_WITHDRAW) {

            // Checks run in list order and each message pairs with the check at the same index.
            // The empty check comes first, and the later numeric checks guard with toFloatOrNull,
            // so toFloat is never called on text that does not parse. The dot check comes before the float
            // checks, so input like "." or "5.", or text that is no number, is reported before any
            // comparison.
            askInvalid(listOf(
                    text.isEmpty(),
                    ((text.startsWith(".") || text.endsWith('.') || text.toFloatOrNull() == null)),
                    (text.toFloatOrNull() != null && (text.toFloat() > leftProfit.toFloat())),
                    (text.toFloatOrNull() != null && (text.toFloat() == 0f))
            ), listOf(
                    "提现金额不得为空",
                    "输入金额不正确",
                    "超出可提现收益范围",
                    "提现金额必须大于0"
            )) { invalid, msg ->
                if (invalid) {
                    toast(msg)
                } else {
                    TelradexTextDialog
                            .init(this)
                            .setDialogCenterText("确定转入钱包")
                            .setRightButton("确定"){_,dialog->
                                PaymentActionCreator.transferIntoWallet(text.toFloat(), if (isProxy) 2 else 1)
                                dialog.dismiss()
                            }.show()
                }
            }

        } else if (type == TYPE_RECHARGE) {
            // Same order as the withdraw checks, with a lower bound in place of the balance limit.
            // For example, "0.5" fails the third check, while "1" and "1.0" pass.
            askInvalid(listOf(
                    text.isEmpty(),
                    ((text.startsWith(".") || text.endsWith('.') || text.toFloatOrNull() == null)),
                    (text.toFloatOrNull() != null && (text.toFloat() < 1))
            ), listOf(
                    "充值金额不得为空",
                    "输入金额不正确",
                    "充值金额最少1元"
            )) { invalid, msg ->
                if (invalid) {
                    toast(msg)
                } else {
                    // The reply comes back as a GenericState with ACTION_RECHARGE, which starts
                    // the Alipay flow in renderGeneralState.
                    PaymentActionCreator.recharge(text.toFloat())
                }

            }
        }

    }

    companion object {
        val TYPE_WITHDRAW = 1
        val TYPE_RECHARGE = 2
        /**
         * The type and proxy flag are written under the same keys that parseIntent reads.
         */
        fun start(ctx: Context, type: Int, proxy: Boolean = false) {

            ctx.startActivity(Intent(ctx, WithDrawToPackageActivity::class.java).apply {
                putExtra("type", type)
                putExtra("proxy", proxy)
            })
        }
    }

}
