/*
 * Turns a failed pay-to-view result code into an error message on the presenter's view under
 * TYPE_PAY_VIEW.
 */
package com.telradex.mvp.presenter

import com.telradex.data.code.ServerCodeType
import com.telradex.mvp.contract.SquareContract

internal class PayViewError(private val presenter: SquarePresenter) : (String) -> Unit {
    override fun invoke(code: String) {
        // Codes 607, 609 and 403 each get their own message, and every other code falls through to
        // the generic payment-failed text. If the view is null, nothing is shown.
        if (code == ServerCodeType.CODE_607)
            presenter.view?.error(SquareContract.TYPE_PAY_VIEW, "余额不足")
        else if (code == ServerCodeType.CODE_609)
            presenter.view?.error(SquareContract.TYPE_PAY_VIEW, "密码错误")
        else if (code == ServerCodeType.CODE_403)
            presenter.view?.error(SquareContract.TYPE_PAY_VIEW, "付费阅读失败，该条状态已删除")
        else presenter.view?.error(SquareContract.TYPE_PAY_VIEW, "付费失败")
    }
}
