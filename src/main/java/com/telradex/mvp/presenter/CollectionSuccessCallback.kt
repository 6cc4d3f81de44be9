/*
 * Zero-argument callback that reports success of the given type and moment id to the presenter's
 * view, if one is attached.
 */
package com.telradex.mvp.presenter

// 收藏成功
internal class CollectionSuccessCallback(private val presenter: SquarePresenter,
                                         private val type: Int,
                                         private val mid: String) : () -> Unit {
    override fun invoke() {
        presenter.view?.success(type, mid)
    }

}
