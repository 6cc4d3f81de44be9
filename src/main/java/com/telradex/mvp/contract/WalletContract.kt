/*
 * Declares the wallet contract: the presenter edits and reads the Alipay payout account, reads the
 * balance and records, recharges and transfers, while the view adds nothing to IBaseView.
 */
package com.telradex.mvp.contract

import com.telradex.base.android.IBaseView
import com.telradex.base.android.IPresenter

interface WalletContract {
    interface Presenter : IPresenter<View> {
        // 编辑收款账号
        fun editAlipayAccount(account: String)
        // 获取收款账号
        fun fetchAlipayAccount()
        // 获取余额
        fun fetchBalance()
        // 获取记录
        fun fetchWalletRecord(isFirst: Boolean)
        // 充值
        fun recharge(amount: Float, type: Int)
        // 转账
        fun transfer(account: String, money: Float, description: String, password: String)
    }

    interface View: IBaseView

    /**
     * Unlike the other contracts these codes are non-const vals, and their values 1 to 6 are
     * unique only within this contract.
     */
    companion object {
        val TYPE_EDIT_ALIPAY = 1
        val TYPE_RECHARGE = 2
        val TYPE_FETCH_ALIPAY = 3
        val TYPE_FETCH_BALANCE = 4
        val TYPE_TRANSFER = 5
        val TYPE_FETCH_BILL_HISTORY = 6
    }
}
