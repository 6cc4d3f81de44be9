/*
 * Exposes wallet calls on RetrofitManager.service as Observables, each passed through
 * SchedulerUtils.ioToMain() before returning. fetchWallet differs from the rest: it builds its
 * request path through getBillsUrl rather than passing arguments straight through.
 */
package com.telradex.mvp.model

import com.telradex.base.android.SchedulerUtils
import com.telradex.net.RetrofitManager

import io.reactivex.Observable

class WalletModel {
    fun editAlipayAccount(account: String): Observable<GeneralWrapper> =
        RetrofitManager.service.editAlipay(account).compose(SchedulerUtils.ioToMain())

    fun recharge(amount: Float, type: Int): Observable<RechargeWrapper> =
        RetrofitManager.service.recharge(amount, type).compose(SchedulerUtils.ioToMain())

    fun fetchAlipayAccount(): Observable<AlipayAccountWrapper> =
        RetrofitManager.service.fetchAlipayAccount().compose(SchedulerUtils.ioToMain())

    fun fetchBalance(): Observable<BalanceWrapper> =
        RetrofitManager.service.fetchBalance().compose(SchedulerUtils.ioToMain())

    /**
     * The payment password is sent in the same request as the account, amount and description.
     */
    fun transfer(
        account: String,
        money: Float,
        description: String,
        password: String
    ): Observable<GeneralWrapper> =
        RetrofitManager.service.transfer(account, money, description, password)
            .compose(SchedulerUtils.ioToMain())

    fun fetchWallet(lasttime: String): Observable<WalletWrapper> =
        RetrofitManager.service.fetchWallet(getBillsUrl(lasttime)).compose(SchedulerUtils.ioToMain())

    private fun getBillsUrl(lasttime: String): String {
        // A lasttime of "0" requests the record path with no query; any other value, such as
        // "1690", is appended as ?lasttime=1690.
        return if (lasttime == "0") {
            "/pay/wallet/record"
        } else {
            "/pay/wallet/record?lasttime=$lasttime"
        }
    }
}
