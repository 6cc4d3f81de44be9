/*
 * Shows a scrolling list of wallet bill history and fetches more entries when the list's load view
 * triggers. initViews attaches the presenter, builds the toolbar and list, then makes the first
 * fetch. Results come back through success or error, matched by type. Success appends to the list
 * that backs the adapter, and both paths end the list's loading state. onDestroy detaches the
 * presenter.
 */
package com.telradex.view.activity.find

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.BillsHistory
import com.telradex.extension.toast
import com.telradex.library.recyclerView.refreshLoad.LoadViewCreator
import com.telradex.mvp.contract.WalletContract
import com.telradex.mvp.presenter.WalletPresenter
import com.telradex.view.adapter.BillsHistoryAdapter
import com.telradex.view.widget.miquan.CommonTextLoadView
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_bills_history.*

class BillsHistoryActivity : BaseActivity(), WalletContract.View {
    override fun getLayoutId(): Int {
        return R.layout.activity_bills_history
    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, BillsHistoryActivity::class.java))
        }
    }

    // Created on first access. initViews attaches this view before any fetch starts.
    val walletPresenter by lazy {
        WalletPresenter()
    }

    override fun success(type: Int, msg: Any) {
        when (type) {
            WalletContract.TYPE_FETCH_BILL_HISTORY -> {
                // The cast is unchecked. A null result only fails at the !! below.
                msg as List<BillsHistory>?
                rv_bills_history.onLoadComplete("", 0)
                // Appends rather than replaces, so each fetch adds rows after those already shown.
                billsHistorys.addAll(msg!!)
                billsHistoryAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun error(type: Int, data: Any) {
        when (type) {
            WalletContract.TYPE_FETCH_BILL_HISTORY -> {
                rv_bills_history.onLoadComplete("", 0)
                toast(data.toString())
            }
        }
    }

    // Null until initViews assigns it. Fetches start only after that, so success can use !!.
    var billsHistoryAdapter: BillsHistoryAdapter? = null
    var billsHistorys = mutableListOf<BillsHistory>()
    override fun initViews() {
        walletPresenter.attachView(this)
        CommonToolbar.Builder(this@BillsHistoryActivity).addLeftIcon(1,
                R.drawable.ic_back, 15, 15, View.OnClickListener { finish() }
        ).addTitleText("钱包账单").setTextColorRes(R.color.black).setStatusBarStyle(Style.TRANSLUCENCE).apply()
        rv_bills_history.setLayoutManager(LinearLayoutManager(this@BillsHistoryActivity))
        // The adapter is given billsHistorys itself, so adding to that list changes what is shown.
        billsHistoryAdapter = BillsHistoryAdapter(this@BillsHistoryActivity, billsHistorys)
        rv_bills_history.setAdapter(billsHistoryAdapter)
        rv_bills_history.addLoadViewCreator(object :
                CommonTextLoadView(), LoadViewCreator {
            override fun doLoading() {
                // Runs each time the load view triggers. It passes false, while the first request
                // below passes true.
                walletPresenter.fetchWalletRecord(false)
            }
        })
        walletPresenter.fetchWalletRecord(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the link made by attachView in initViews.
        walletPresenter.detachView()
    }

    override fun dismissLoading() {
    }

    override fun onStateChange(state: State) {
    }

    override fun showLoading() {
    }
}
