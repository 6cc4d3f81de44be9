package com.telradex.base.android

/**
 * A presenter talks to its view only between attachView and detachView.
 */
interface IPresenter<V> {

    fun attachView(view: V)

    fun detachView()
}
