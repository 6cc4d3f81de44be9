package com.telradex.base.android

/**
 * What every contract View offers its presenter. type is the request code the presenter chose,
 * so one screen can tell apart the answers of several requests. A view that shows no loading
 * state keeps the empty showLoading and dismissLoading.
 */
interface IBaseView {

    fun showLoading() {}

    fun dismissLoading() {}

    fun success(type: Int, data: Any)

    fun error(type: Int, errorMsg: Any)
}
