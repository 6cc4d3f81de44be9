package com.telradex.view.activity.profile

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.mvp.contract.WalletContract
import com.telradex.mvp.model.BalanceWrapper
import com.telradex.mvp.presenter.WalletPresenter
import com.telradex.view.activity.find.BillsHistoryActivity
import com.telradex.view.adapter.WalletAdapter
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_wallet.*

/**
 * 钱包：余额及各项收益，充值、提现、账单
 */
class WalletActivity : BaseActivity(), WalletContract.View {

    private val mAmounts = ArrayList<Double>()
    private lateinit var mAdapter: WalletAdapter
    private val walletPresenter by lazy { WalletPresenter() }

    override fun getLayoutId(): Int = R.layout.activity_wallet

    override fun initViews() {
        walletPresenter.attachView(this)
        CommonToolbar.Builder(this)
                .setBackgroundColorResource(R.color.white)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .setTextColor(Color.BLACK)
                .addTitleText("钱包")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })
                .apply()
        mAdapter = WalletAdapter(this, mAmounts)
        rv_wallet.layoutManager = LinearLayoutManager(this)
        rv_wallet.adapter = mAdapter
        tv_wallet_recharge.setOnClickListener { WithDrawToPackageActivity.start(this, WithDrawToPackageActivity.TYPE_RECHARGE) }
        tv_wallet_withdraw.setOnClickListener { WithDrawToAlipay.start(this) }
        tv_wallet_bills.setOnClickListener { BillsHistoryActivity.start(this) }
    }

    override fun onResume() {
        super.onResume()
        // Recharge and withdraw change the balance, so it is fetched again on every return.
        walletPresenter.fetchBalance()
    }

    @SuppressLint("SetTextI18n")
    override fun success(type: Int, data: Any) {
        if (type != WalletContract.TYPE_FETCH_BALANCE) return
        val balance = data as BalanceWrapper.Balance
        runOnUiThread {
            tv_wallet_balance.text = "￥${balance.money}"
            mAmounts.clear()
            // Same order as the names in WalletAdapter.
            mAmounts.addAll(listOf(balance.envelope, balance.recharge, balance.profit, balance.transfer))
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun error(type: Int, data: Any) {
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun onStateChange(state: State) {
    }

    override fun onDestroy() {
        walletPresenter.detachView()
        super.onDestroy()
    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, WalletActivity::class.java))
        }
    }
}
