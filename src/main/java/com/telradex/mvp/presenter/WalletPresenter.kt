/*
 * Connects the wallet screens to WalletModel: each method sends one model request, passes the
 * observable through dealObservable with the current view, and gives the response's msgId to
 * generalAnalysisResponse, which runs either a success or an error branch. Success branches call
 * the view's success with a WalletContract type constant, so a single view callback can tell the
 * operations apart. Error branches turn server codes into messages for the user. Only bill history
 * keeps state: a paging cursor in cacheLastTime.
 */
package com.telradex.mvp.presenter

import com.telradex.base.android.BasePresenter
import com.telradex.data.code.ServerCodeType
import com.telradex.extension.dealObservable
import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.WalletContract
import com.telradex.mvp.model.WalletModel

class WalletPresenter : BasePresenter<WalletContract.View>(), WalletContract.Presenter {

    /**
     * Created on first access, so no model is built until the first request.
     */
    val walletModel: WalletModel by lazy { WalletModel() }
    //缓存的时间
    var cacheLastTime = 0L

    /**
     * The error branch is empty, so a failed balance fetch tells the view nothing.
     */
    override fun fetchBalance() {
        walletModel.fetchBalance().dealObservable(getView()) { response ->
            response.msgId.generalAnalysisResponse(getView(), {
                getView()?.success(WalletContract.TYPE_FETCH_BALANCE, response.balance)
            }, {
            })
        }
    }

    /**
     * On success the view gets alipay_param; codes 604 and 402 get their own messages, and any
     * other code gets the generic failure text.
     */
    override fun recharge(amount: Float, type: Int) {
        walletModel.recharge(amount, type).dealObservable(getView()) { response ->
            response.msgId.generalAnalysisResponse(getView(), {
                getView()?.success(WalletContract.TYPE_RECHARGE, response.alipay_param)
            }, { error ->
                getView()?.error(WalletContract.TYPE_RECHARGE,
                        when (error) {
                            ServerCodeType.CODE_604 -> "支付金额小于1元"
                            ServerCodeType.CODE_402 -> "充值类型错误"
                            else -> "充值失败"
                        })
            })
        }
    }

    override fun editAlipayAccount(account: String) {
        walletModel.editAlipayAccount(account).dealObservable(getView()) { response ->
            response.msgId.generalAnalysisResponse(getView(), {
                getView()?.success(WalletContract.TYPE_EDIT_ALIPAY, "支付宝账户修改成功")
            }, { error ->
                getView()?.error(WalletContract.TYPE_EDIT_ALIPAY,
                        when (error) {
                            ServerCodeType.CODE_402 -> "账号格式有误"
                            else -> "支付宝账户修改失败"
                        })
            })
        }
    }

    /**
     * Code 602 means no account is bound, which the view receives as an error rather than an empty
     * success.
     */
    override fun fetchAlipayAccount() {
        walletModel.fetchAlipayAccount().dealObservable(getView()) { response ->
            response.msgId.generalAnalysisResponse(getView(), {
                getView()?.success(WalletContract.TYPE_FETCH_ALIPAY, response.accounts.alipay_account)
            }, { error ->
                getView()?.error(WalletContract.TYPE_FETCH_ALIPAY,
                        when (error) {
                            ServerCodeType.CODE_602 -> "该用户未绑定支付宝账号"
                            else -> "支付宝账户获取失败"
                        })
            })
        }
    }

    /**
     * Four server codes each get their own message; every other code falls back to the generic
     * transfer failure.
     */
    override fun transfer(account: String, money: Float, description: String, password: String) {
        walletModel.transfer(account, money, description, password).dealObservable(getView()) { response ->
            response.msgId.generalAnalysisResponse(getView(), {
                getView()?.success(WalletContract.TYPE_TRANSFER, "转账成功")
            }, { error ->
                getView()?.error(WalletContract.TYPE_TRANSFER, when (error) {
                    ServerCodeType.CODE_604 -> "转账金额小于0.01"
                    ServerCodeType.CODE_609 -> "支付密码不对"
                    ServerCodeType.CODE_607 -> "余额不足"
                    ServerCodeType.CODE_402 -> "账号格式不对或账号不存在"
                    else -> "转账失败"
                })
            })
        }
    }


    override fun fetchWalletRecord(isFirst: Boolean) {
        // A first load resets the cursor to 0, so the list starts again from the beginning instead
        // of continuing the previous paging.
        if (isFirst)
            cacheLastTime = 0
        // The cursor goes to the model as a string, for example 0 becomes "0".
        walletModel.fetchWallet(cacheLastTime.toString()).dealObservable(getView()) { response ->
            response.msgId.generalAnalysisResponse(getView(), {
                // For example, if the last record has create_time 1700, the next call sends
                // "1700". An empty page leaves the cursor unchanged and reports end-of-data
                // through error.
                if (response.wallet_records.isNotEmpty()) {
                    //以最后一条记录的时间作为下一页的起点
                    cacheLastTime = response.wallet_records.last().create_time
                    getView()?.success(WalletContract.TYPE_FETCH_BILL_HISTORY, response.wallet_records)
                } else {
                    getView()?.error(WalletContract.TYPE_FETCH_BILL_HISTORY, "没有更多数据了")
                }
            }, {
            })
        }
    }
}
