/*
 * Sends login, password-reset and registration requests through the shared RetrofitManager.service
 * and returns each one as an Observable after passing it through dealComposeToMain, so callers
 * subscribe to get a LoginWrapper or GeneralWrapper.
 */
package com.telradex.mvp.model

import com.telradex.extension.dealComposeToMain
import com.telradex.net.RetrofitManager
import io.reactivex.Observable

class LoginModel {
    fun login(account: String, password: String): Observable<LoginWrapper> {
        return RetrofitManager.service
            .login(account, password)
            .dealComposeToMain()
    }

    fun resetLoginPassword(account: String, vcode: String, password: String): Observable<GeneralWrapper> {
        return RetrofitManager.service
            .resetLoginPassword(account, vcode, password)
            .dealComposeToMain()
    }

    fun register(account: String, vcode: String, password: String): Observable<GeneralWrapper> {
        // The service gets account, password, vcode, which differs from this method's own account,
        // vcode, password parameter order.
        return RetrofitManager.service.register(account, password, vcode).dealComposeToMain()
    }
}
