/*
 * Drives the login, registration and password-reset screens: each action shows loading, calls the
 * matching LoginModel request, and passes the response's msgId to generalAnalysisResponse with one
 * success and one error callback. Success reports onSuccess with 2 for registration, 3 for a
 * password reset and 1 for login, so the view can tell the operations apart. Error callbacks turn
 * server codes into user-facing messages. A login succeeds only after the session is stored in
 * Preferences and the IM login also succeeds.
 */
package com.telradex.mvp.presenter

import com.google.gson.Gson
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.base.android.BasePresenter
import com.telradex.data.code.ServerCodeType
import com.telradex.extension.dealObservable
import com.telradex.extension.generalAnalysisResponse
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.mvp.contract.LoginContract
import com.telradex.mvp.model.LoginModel

class LoginPresenter:BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    /**
     * Created on first use and then reused by every request from this presenter.
     */
    private val loginModel by lazy{LoginModel()}

    override fun register(account: String, passworsd: String, vcode: String) {
        view?.showLoading()
        loginModel.register(account, vcode, passworsd)
                .dealObservable(view){
                    // The error lambda gets the server code as it; for example, CODE_601 yields
                    // the already-registered message.
                    it.msgId.generalAnalysisResponse(
                                    view,
                                    success={view?.onSuccess(2)},
                                    error={
                                        view?.onError(
                                                when (it) {
                                                    ServerCodeType.CODE_601 -> "该账户已被注册"
                                                    // CODE_606 (SMS verification failed) is shared with
                                                    // password reset; any other code gets the generic
                                                    // failure text.
                                                    ServerCodeType.CODE_606 -> "短信验证失败"
                                                    else -> "注册失败"
                                                }
                                        )
                                    }
                            )
                }

    }

    override fun resetLoginPassword(account: String, vcode: String, passworsd: String) {
        view?.showLoading()
        loginModel.resetLoginPassword(account, vcode, passworsd)
                .dealObservable(view){
                    it.msgId.generalAnalysisResponse(
                        view,
                        success={view?.onSuccess(3)},
                        error={
                            view?.onError(
                                when (it) {
                                    // CODE_602 means the account is not registered.
                                    ServerCodeType.CODE_602 -> "该账户未注册"
                                    ServerCodeType.CODE_606 -> "短信验证失败"
                                    else -> "密码重置失败"
                                }
                            )
                        }
                    )
        }
    }

    override fun login(account: String, passworsd: String) {
        view?.showLoading()
        loginModel.login(account, passworsd)
                .dealObservable(view) {
                    it.msgId.generalAnalysisResponse(
                        view,
                        {
                            // The session token is saved before the user fields.
                            Preferences.saveUserToken(it.token)

                            it.user.run {

                                // The same mt_token is later passed to IMUserImp.login with !!, so
                                // a null value throws there after the earlier fields are saved.
                                Preferences.saveNimToken(mt_token)
                                Preferences.saveUserAccount(uid)
                                Preferences.saveUserLv(lv.toString())
                                Preferences.saveHeading(OssImp.getCompableUrl(avatar))
                                Preferences.saveName(name)
                                Preferences.savePhone(phone)
                                // The agent flag is stored as 1 or 0, not as a boolean.
                                Preferences.saveProxy(if (is_agent) 1 else 0)
                                // photo_wall is stored as a JSON string under the "photo_wall"
                                // key.
                                Preferences.saveString("photo_wall", Gson().toJson(photo_wall))

                                //IMSDK的登录
                                IMUserImp.login(uid.toString(), mt_token!!) {
                                    // If the IM login fails, the view gets onError even though the
                                    // session data is already in Preferences.
                                    if (it == ServerCodeType.CODE_0200) {

                                        //相关目录的初始化
                                        FileImp.initFolders()

                                        // Folders are created before success is reported.
                                        view?.onSuccess(1)
                                    } else {
                                        view?.onError("登录失败")
                                    }
                                }
                            }

                        },{
                            view?.onError(
                                when (it) {
                                    // CODE_609 means a wrong password; every other code gets the
                                    // server-busy message.
                                    ServerCodeType.CODE_609 -> "用户密码输入错误"
                                    else -> "服务器繁忙，请稍后再试"
                                }
                            )
                        }
                    )

        }
    }
}
