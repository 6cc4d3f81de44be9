package com.telradex.extension

import android.content.Intent
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.App
import com.telradex.base.android.IBaseView
import com.telradex.data.code.ServerCodeType
import com.telradex.net.exception.ExceptionHandle
import com.telradex.view.activity.home.LoginActvity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * The request runs on the io scheduler and its result arrives on the main thread.
 */
fun <T> Observable<T>.dealComposeToMain(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Subscribes and hands each response to callback. A failed request (network, parse, HTTP error)
 * dismisses the view's loading and shows the message of ExceptionHandle as a toast; an HTTP 401
 * goes back to the login screen. Disposing the returned subscription drops a response still on its way.
 */
fun <T> Observable<T>.dealObservable(view: IBaseView?, callback: (T) -> Unit): Disposable =
    subscribe({ callback(it) }, { e ->
        view?.dismissLoading()
        if (e is HttpException && e.code() == 401) {
            backToLogin()
        } else {
            App.instance?.toast(ExceptionHandle.handleException(e))
        }
    })

@JvmName("dealObservableOf")
fun <T> dealObservable(observable: Observable<T>, view: IBaseView?, callback: (T) -> Unit) =
        observable.dealObservable(view, callback)

/**
 * Reads the msgId of a server response: CODE_200 runs success, every other code runs error with
 * that code. As in GeneralImp.analysisServer, a 401 also returns to the login screen and a 404
 * (client too old) shows the update warning first.
 */
fun String.generalAnalysisResponse(view: IBaseView?, success: () -> Unit, error: (String) -> Unit) {
    when (this) {
        ServerCodeType.CODE_200 -> {
            success()
            return
        }
        ServerCodeType.CODE_401 -> {
            view?.dismissLoading()
            backToLogin()
        }
        ServerCodeType.CODE_404 -> ActivityTaskStack.getTop()?.showUpdateWarningDialog()
    }
    error(this)
}

@JvmName("generalAnalysisResponseOf")
fun generalAnalysisResponse(msgId: String, view: IBaseView?, action: () -> Unit, errorAction: (String) -> Unit) =
        msgId.generalAnalysisResponse(view, action, errorAction)

/**
 * Only when an activity is showing and it is not the login screen, so repeated 401s do not stack
 * login screens.
 */
private fun backToLogin() {
    val app = App.instance ?: return
    val top = ActivityTaskStack.getTop() ?: return
    if (top is LoginActvity) return
    val intent = Intent(app, LoginActvity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    app.startActivity(intent)
    ActivityTaskStack.finishAll()
}
