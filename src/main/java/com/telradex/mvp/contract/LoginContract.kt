/*
 * Declares the login contract: the presenter registers, logs in or resets a password, and the view
 * receives either an error text or a success carrying an integer type. The companion holds codes 1
 * to 3 named after those three operations.
 */
package com.telradex.mvp.contract

import com.telradex.base.android.IBaseView
import com.telradex.base.android.IPresenter

interface LoginContract {
    interface View : IBaseView{
        fun onError(errorInfo: String)

        fun onSuccess(type: Int)
    }

    interface Presenter : IPresenter<View> {
        fun register(account: String, passworsd: String,
                     vcode: String)

        fun login(account: String, passworsd: String)

        fun resetLoginPassword(account: String, vcode: String,
                               passworsd: String)
    }
    companion object{
        const val TYPE_LOGIN = 1
        const val TYPE_REGISTER = 2
        const val TYPE_RESET = 3
    }
}
